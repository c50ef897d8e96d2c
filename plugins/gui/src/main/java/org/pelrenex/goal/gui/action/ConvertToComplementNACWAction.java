/*
 * Complements an automaton that OmegaUtil.isNBW accepts into an alternating automaton. execute
 * hands the FSA input to a new NBW2ComplementUCW and returns its AltAutomaton, so the input and
 * output types differ.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NBW2ComplementUCW;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Action for NBW to complement NACW conversion.
 */
public class ConvertToComplementNACWAction extends AutomatonOperationAction<FSA, AltAutomaton> {

	private static final long serialVersionUID = -224518722046734972L;
	
	public ConvertToComplementNACWAction(Window win) {
		super(win, "To Complement NACW");
	}

	/**
	 * Only OmegaUtil.isNBW decides applicability.
	 */
	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNBW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_C;
	}

	@Override
	public String getToolTip() {
		return "Convert an NBW to a complement NACW.";
	}

	/**
	 * UnsupportedException is rewrapped as ExecutionException, with the original passed along, so
	 * the failure fits the declared throws clause. Any other exception propagates as thrown.
	 */
	@Override
	public AltAutomaton execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		try {
			return new NBW2ComplementUCW().convert(getInput());
		} catch (UnsupportedException e) {
			throw new ExecutionException(e);
		}
	}

}
