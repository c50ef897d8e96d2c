/*
 * Wraps DCW2ComplementDBW as a menu action. isApplicable gates it on OmegaUtil.isNCW, and execute
 * builds a new converter on each run and returns its output as the FSA result.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.DCW2ComplementDBW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Action for DCW to complement DBW conversion.
 *
 */
public class ConvertToComplementDBWAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = -8851893542157268121L;

	public ConvertToComplementDBWAction(Window win) {
		super(win, "To Complement DBW");
	}

	/**
	 * Applicability rests on OmegaUtil.isNCW alone. isReadOnlyApplicable is not overridden, so the
	 * parent's setting applies.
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
		return "Convert a DCW to a complement DBW.";
	}

	/**
	 * Nothing is caught here, so anything the converter throws passes straight to the caller.
	 */
	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		return new DCW2ComplementDBW().convert(getInput());
	}
}
