/*
 * Offers a window action that complements any automaton passing OmegaUtil.isNCW. isApplicable
 * decides when the action applies, and execute passes getInput() to NCW2ComplementUBW and returns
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
import org.pelrenex.goal.core.aut.fsa.NCW2ComplementUBW;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Accepts only NCW input; the complement is built by NCW2ComplementUBW and returned as an
 * alternating automaton.
 */
@SuppressWarnings("unused")
public class ConvertToComplementABWAction extends AutomatonOperationAction<FSA, AltAutomaton>{

	private static final long serialVersionUID = 7087566279956080741L;

	public ConvertToComplementABWAction(Window win) {
		super(win, "To Complement ABW");
	}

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
		return "Convert an NCW to a complement ABW.";
	}

	@Override
	public AltAutomaton execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		try {
			// A new converter is built on every run, so no converter state carries over between
			// invocations; the progress dialog is not used.
			return new NCW2ComplementUBW().convert(getInput());
		} catch (UnsupportedException e) {
			// Wrapping keeps the original cause while fitting the checked exceptions that execute
			// declares.
			throw new ExecutionException(e);
		}
	}
}
