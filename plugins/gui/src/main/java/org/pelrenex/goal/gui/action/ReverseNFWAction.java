/*
 * Offers a menu action that reverses a finite-word automaton. isApplicable admits only inputs that
 * OmegaUtil classifies as NFW. execute passes the input to ReverseNFW.convert and returns the
 * converted FSA as the action's output.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.ReverseNFW;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class ReverseNFWAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = 3619091926635367653L;

	public ReverseNFWAction(Window win) {
		super(win, "Reverse");
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNFW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public String getToolTip() {
		return "Reverses a classic finite state automaton.";
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		try {
			return new ReverseNFW().convert(getInput());
		} catch (UnsupportedException e) {
			throw new ExecutionException(e);
		}
	}
}
