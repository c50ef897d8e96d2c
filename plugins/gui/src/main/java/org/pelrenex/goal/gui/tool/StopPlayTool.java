/*
 * Pauses a running controllable algorithm from a toolbar button: execute calls doPause on the
 * current tab's algorithm, and tabSwitched keeps the button enabled only while that algorithm
 * reports the Start status.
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

public class StopPlayTool extends
		AbstractControllerTool<Automaton> {
	private static final long serialVersionUID = -3109854405189923378L;

	public StopPlayTool(Window win) {
		super(win, "Stop Play", new JButton());
		// The button starts out enabled; tabSwitched narrows this once a tab with a controllable
		// algorithm is shown.
		getButton().setEnabled(true);
	}

	@Override
	public String getToolTip() {
		return "Stop the automatic execution.";
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Tango/pause_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Tango/pause_16x16.png");
	}

	@Override
	public void tabSwitched(Tab tab) {
		super.tabSwitched(tab);
		
		EditableAlgorithm c = getControllableAlgorithm();
		// When the tab has no algorithm, the enabled state is left as it was.
		if (c != null) {
			setEnabled(c.getStatus() == ControllableStatus.Start);
		}
	}

	@Override
	public Void execute(ProgressDialog dialog)
			throws ExecutionException, FinishedException {
		
		// Returns null because the action's result type is Void.
		this.getControllableAlgorithm().doPause();
		
		return null;
	}
	
}
