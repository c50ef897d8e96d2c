/*
 * Wraps DSW2ComplementDRW as a menu action. isApplicable admits inputs that OmegaUtil.isNSW
 * accepts, and execute passes the input FSA to a fresh converter and returns what it builds.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.DSW2ComplementDRW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Action for DSW to complement DRW conversion.
 *
 */
public class ConvertToComplementDRWAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = 2223434961573216622L;

	public ConvertToComplementDRWAction(Window win) {
		super(win, "To Complement DRW");
	}

	/**
	 * The OmegaUtil.isNSW test is the only gate; read-only behaviour comes from the parent.
	 */
	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNSW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public String getToolTip() {
		return "Convert a DSW to a complement DRW.";
	}

	/**
	 * A new converter is made per run, nothing is caught, and its result is returned as is.
	 */
	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		return new DSW2ComplementDRW().convert(getInput());
	}
}
