/*
 * Wraps DBW2ComplementDCW as a menu action. isApplicable gates it on OmegaUtil.isNBW, and execute
 * passes the input FSA to a fresh converter and returns the complement it builds.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.DBW2ComplementDCW;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

/**
 * Action for DBW to complement DCW conversion.
 *
 */
public class ConvertToComplementDCWAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = -4072788432063970527L;

	public ConvertToComplementDCWAction(Window win) {
		super(win, "To Complement DCW");
	}

	/**
	 * Applicability rests on OmegaUtil.isNBW alone, and read-only handling is left to the parent
	 * class.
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
		return "Convert a DBW to a complement DCW.";
	}

	/**
	 * The local starts as null and is replaced by the converter's output, so the returned FSA is
	 * exactly what DBW2ComplementDCW.convert gives.
	 */
	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		FSA ret = null;
		ret = new DBW2ComplementDCW().convert(getInput());
		return ret;
	}
}
