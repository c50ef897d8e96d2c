/*
 * Offers a window action that complements any automaton passing OmegaUtil.isNBW. isApplicable
 * decides when the action applies, and execute passes getInput() to NBW2ComplementUCW and returns
 * the result typed as an AltAutomaton. An UnsupportedException from the conversion is rethrown
 * wrapped in ExecutionException, while FinishedException passes through unchanged.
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
 * Accepts only NBW input; the complement is built by NBW2ComplementUCW and returned as an
 * alternating automaton.
 */
@SuppressWarnings("unused")
public class ConvertToComplementACWAction extends AutomatonOperationAction<FSA, AltAutomaton>{

	private static final long serialVersionUID = -224518722046734972L;

	public ConvertToComplementACWAction(Window win) {
		super(win, "To Complement ACW");
	}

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
		return "Convert an NBW to a complement ACW.";
	}

	@Override
	public AltAutomaton execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		try {
			// A new converter is built on every run, so no converter state carries over between
			// invocations; the progress dialog is not used.
			return new NBW2ComplementUCW().convert(getInput());
		} catch (UnsupportedException e) {
			// Wrapping keeps the original cause while fitting the checked exceptions that execute
			// declares.
			throw new ExecutionException(e);
		}
	}
}
