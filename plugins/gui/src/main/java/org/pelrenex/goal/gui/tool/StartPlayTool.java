/*
 * Toolbar button that starts automatic stepping of the active tab's controllable algorithm:
 * execute calls its doStart. On each tab switch, the button is disabled if that algorithm's status
 * is already Start. If there is no algorithm, the enabled state is left as it was, and execute
 * then requires an algorithm to be present.
 */
package org.pelrenex.goal.gui.tool;

import javax.swing.Icon;
import javax.swing.JButton;

import org.pelrenex.goal.core.ControllableStatus;
import org.pelrenex.goal.core.EditableAlgorithm;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.action.ExecutionException;

public class StartPlayTool extends AbstractControllerTool<Automaton> {
	private static final long serialVersionUID = -3109854405189923378L;

	public StartPlayTool(Window win) {
		super(win, "Start Play", new JButton());

		// The button is enabled at construction, before any tab has been seen.
		getButton().setEnabled(true);
	}

	@Override
	public String getToolTip() {
		return "Automatically perform steps.";
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Tango/play_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Tango/play_16x16.png");
	}

	@Override
	public void tabSwitched(Tab tab) {
		super.tabSwitched(tab);
		EditableAlgorithm c = getControllableAlgorithm();
		if (c != null) {
			// The button stays usable in any status other than Start.
			this.setEnabled(c.getStatus() != ControllableStatus.Start);
		}
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		getControllableAlgorithm().doStart();
		return null;
	}
}
