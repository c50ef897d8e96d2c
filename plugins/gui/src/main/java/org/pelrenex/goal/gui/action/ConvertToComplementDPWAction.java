/*
 * Wraps DPW2ComplementDPW as a menu action. isApplicable admits inputs that OmegaUtil.isNPW
 * accepts, and execute hands the input FSA to a fresh converter and returns the FSA it builds.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.DPW2ComplementDPW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Action for DPW to complement DPW conversion.
 *
 */
public class ConvertToComplementDPWAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = 2223434961573216622L;

	public ConvertToComplementDPWAction(Window win) {
		super(win, "To Complement DPW");
	}

	/**
	 * The OmegaUtil.isNPW test is the only gate; read-only behaviour comes from the parent.
	 */
	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNPW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Convert a DPW to another complement DPW.";
	}

	/**
	 * A new converter is made per run, nothing is caught, and its output is the action's result.
	 */
	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		return new DPW2ComplementDPW().convert(getInput());
	}
}
