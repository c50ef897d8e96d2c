/*
 * Advances the active tab's controllable algorithm by one step through doStep, which may throw
 * FinishedException or ExecutionException. Like the stage tool, it is disabled on tab switch while
 * the algorithm is in Start status.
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

/**
 * Perform the next step.
 */
public class NextStepTool extends AbstractControllerTool<Automaton> {
	
	private static final long serialVersionUID = -3109854405189923378L;
	
	/**
	 * Create a new instance of NextStepTool.
	 * 
	 * @param win The parent window.
	 */
	protected NextStepTool(Window win) {
		super(win, "Next Step", new JButton());
		getButton().setEnabled(true);
	}

	@Override
	public String getToolTip() {
		return "Perform the next step.";
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Tango/next_step_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Tango/next_step_16x16.png");
	}

	@Override
	public void tabSwitched(Tab tab) {
		super.tabSwitched(tab);
		EditableAlgorithm c = getControllableAlgorithm();
		if (c != null) {
			// Disabled while the status is Start. With no algorithm, the previous enabled state
			// stays as it was.
			setEnabled(c.getStatus() != ControllableStatus.Start);
		}
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		getControllableAlgorithm().doStep();
		return null;
	}

}
