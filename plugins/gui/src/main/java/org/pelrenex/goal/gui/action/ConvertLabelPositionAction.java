/*
 * Changes the label position of a finite state automaton. The action is offered only for an FSA
 * whose acceptance condition exists and is placed on states, and execute returns what
 * LabelPositionConverter.convert builds from the input.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.LabelPositionConverter;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class ConvertLabelPositionAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = 6641810113189641342L;

	public ConvertLabelPositionAction(Window win) {
		super(win, "Label Position");
	}

	@Override
	public boolean isReadOnlyApplicable() {
		return true;
	}

	/**
	 * The getAcc null check comes first, so an FSA without an acceptance condition is rejected
	 * instead of throwing. Acceptance placed anywhere but OnState is also rejected.
	 */
	@Override
	public boolean isApplicable(Automaton aut) {
		if (aut instanceof FSA &&  aut.getAcc() != null 
			&& aut.getAcc().getAcceptanceOn() == Position.OnState) {
			return true;
		}
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_L;
	}

	@Override
	public String getToolTip() {
		return "Convert the label position of a finite state automaton.";
	}

	/**
	 * The whole job is delegated to the static converter, and its return value is passed back
	 * unchanged.
	 */
	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		 return LabelPositionConverter.convert(getInput());
	}

}
