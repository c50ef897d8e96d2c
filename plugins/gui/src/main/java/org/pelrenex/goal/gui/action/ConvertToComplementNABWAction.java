/*
 * Complements an automaton that OmegaUtil.isNCW accepts into an alternating automaton. execute
 * hands the FSA input to a new NCW2ComplementUBW and returns the AltAutomaton it builds, so the
 * input and output types differ.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NCW2ComplementUBW;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Action for NCW to complement NABW conversion.
 */
public class ConvertToComplementNABWAction extends AutomatonOperationAction<FSA, AltAutomaton> {

	private static final long serialVersionUID = 7087566279956080741L;

	public ConvertToComplementNABWAction(Window win) {
		super(win, "To Complement NABW");
	}

	/**
	 * Only OmegaUtil.isNCW decides applicability.
	 */
	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNCW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_B;
	}

	@Override
	public String getToolTip() {
		return "Convert an NCW to a complement NABW.";
	}

	/**
	 * UnsupportedException is wrapped in ExecutionException so the converter's refusal reaches the
	 * caller through the action's declared exception type. The original exception is passed along
	 * with it; other exceptions pass through untouched.
	 */
	@Override
	public AltAutomaton execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		try {
			return new NCW2ComplementUBW().convert(getInput());
		} catch (UnsupportedException e) {
			throw new ExecutionException(e);
		}
	}

}
