/*
 * Wraps DMW2ComplementDMW as a menu action. isApplicable admits inputs that OmegaUtil.isNMW
 * accepts, and execute runs a new converter on the input FSA and returns its result unchanged.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.DMW2ComplementDMW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Action for DMW to complement DMW conversion.
 *
 */
public class ConvertToComplementDMWAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = 8323377891962979820L;

	public ConvertToComplementDMWAction(Window win) {
		super(win, "To Complement DMW");
	}

	/**
	 * This single OmegaUtil.isNMW test is the only gate; read-only behaviour comes from the
	 * parent.
	 */
	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNMW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_M;
	}

	@Override
	public String getToolTip() {
		return "Convert a DMW to a complement DMW.";
	}

	/**
	 * Each run builds a new converter, and any exception it throws reaches the caller uncaught.
	 */
	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		return new DMW2ComplementDMW().convert(getInput());
	}
}
