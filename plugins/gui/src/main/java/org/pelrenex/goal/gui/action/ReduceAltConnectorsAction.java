/*
 * Simplifies the alternating automaton in the active tab in place by running an
 * AltConnectorReducer over it, after posting an undoable ReduceAltConnectorsEdit to the active
 * editor. The action is offered only for editable tabs that hold an AbstractAltAutomaton, and
 * isReadOnlyApplicable returns false.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.alt.AbstractAltAutomaton;
import org.pelrenex.goal.core.aut.opt.AltConnectorReducer;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.ReduceAltConnectorsEdit;

public class ReduceAltConnectorsAction extends EditableAction<AbstractAltAutomaton, Void> {

	private static final long serialVersionUID = -2859285500173989662L;
	/**
	 * One reducer instance belongs to the action and is reused on every run.
	 */
	private AltConnectorReducer reducer = new AltConnectorReducer();
	
	
	public ReduceAltConnectorsAction(Window win) {
		super(win, "By Reducing Alternating Connectors");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if(super.isApplicable(tab)) {
			if(tab.getObject() instanceof AbstractAltAutomaton) {
				return true;
			}
		}
		return false;
	}
	

	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}
	
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_A;
	}


	@Override
	public String getToolTip() {
		return "Remove or merge unnecessary alternating connectors.";
	}


	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		AbstractAltAutomaton aut = this.getInput();
		
		// The edit is created while the automaton is still unreduced, before optimize changes it
		// in place.
		this.getWindow().getActiveEditor()
			.postEdit(new ReduceAltConnectorsEdit(aut));
		
		reducer.optimize(aut);
		
		return null;
	}
	
}
