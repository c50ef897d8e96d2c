/*
 * Provides a GUI action that minimizes an automaton passing the OmegaUtil.isNFW check, then
 * simplifies the transitions of the minimized result before returning it.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Minimization;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class MinimizationAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = 4825443964914888595L;

	public MinimizationAction(Window win) {
		super(win, "Minimization");
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		// The action only applies when this check accepts the automaton.
		return OmegaUtil.isNFW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_M;
	}

	@Override
	public String getToolTip() {
		return "Minimize a classic automaton.";
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		FSA aut = Minimization.minimize(this.getInput());
		// Simplification runs after minimization, so it works on the minimized automaton rather
		// than on the input.
		aut.simplifyTransitions();
		return aut;
	}
}
