/*
 * Converts the alternation style of an alternating automaton. isApplicable admits only
 * AltAutomaton instances, and execute passes the input to a new AltStyleConversion and returns the
 * automaton it produces.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltStyleConversion;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class ConvertAlternationStyleAction extends AutomatonOperationAction<AltAutomaton, AltAutomaton>{

	private static final long serialVersionUID = -3400607357882794858L;

	public ConvertAlternationStyleAction(Window win) {
		super(win, "Alternation Style");
	}

	/**
	 * Returning true lets the action run on read-only tabs as well.
	 */
	@Override
	public boolean isReadOnlyApplicable() {
		return true;
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		return aut instanceof AltAutomaton;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_A;
	}

	@Override
	public String getToolTip() {
		return "Convert the alternation style of an alternating automaton.";
	}

	/**
	 * A fresh converter is built on each run, so no converter state is shared between runs; the
	 * result is whatever convert returns.
	 */
	@Override
	public AltAutomaton execute(ProgressDialog dialog) throws ExecutionException, FinishedException{
		AltAutomaton res = null;
		res = new AltStyleConversion().convert(getInput());
		return res;
	}

}
