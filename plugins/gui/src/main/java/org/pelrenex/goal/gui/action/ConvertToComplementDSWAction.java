/*
 * Wraps DRW2ComplementDSW as a menu action. isApplicable admits inputs that OmegaUtil.isNRW
 * accepts, and execute passes the input FSA to a fresh converter and returns the FSA it produces.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.DRW2ComplementDSW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Action for DRW to complement DSW conversion.
 *
 */
public class ConvertToComplementDSWAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = 2223434961573216622L;

	public ConvertToComplementDSWAction(Window win) {
		super(win, "To Complement DSW");
	}

	/**
	 * The OmegaUtil.isNRW test is the only gate; read-only behaviour comes from the parent.
	 */
	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNRW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Convert a DRW to a complement DSW.";
	}

	/**
	 * A new converter is made per run, nothing is caught, and its output is the action's result.
	 */
	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		return new DRW2ComplementDSW().convert(getInput());
	}
}
