/*
 * Builds a new automaton that accepts the omega power of the active automaton's language. The
 * action is offered only when OmegaUtil.isNFW accepts the input. execute computes the result
 * through OmegaUtil.omega and simplifies its transitions before returning it as the action's
 * output.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class OmegaAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = 1416284565748493943L;

	public OmegaAction(Window win) {
		super(win, "\u03C9 Operation");
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		return OmegaUtil.isNFW(aut);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_O;
	}

	@Override
	public String getToolTip() {
		return "Create an NBW that accepts L^\u03C9 where L is the language accepted by the active NFW.";
	}
	
	@Override
	public FSA execute(ProgressDialog dialog)
			throws ExecutionException, FinishedException {
		FSA aut = OmegaUtil.omega(this.getInput());
		// simplifyTransitions works on the freshly built result, so the input automaton is left
		// untouched.
		aut.simplifyTransitions();
		return aut;
	}

}
