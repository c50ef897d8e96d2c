/*
 * Offers a closure operation on finite-word and Büchi automata and returns the FSA built by
 * Closure.closure from the input.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.Closure;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

@SuppressWarnings("unused")
public class ClosureAction extends AutomatonOperationAction<FSA, FSA> {

	private static final long serialVersionUID = -933342879366996476L;

	public ClosureAction(Window win) {
		super(win, "Closure");
	}

	@Override
	public boolean isApplicable(Automaton aut) {
		// Accepted only when OmegaUtil classifies the automaton as an NFW or an NBW.
		if (OmegaUtil.isNFW(aut) || OmegaUtil.isNBW(aut)) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_C;
	}

	@Override
	public String getToolTip() {
		return "Make the Kleene closure of a classic finite "
				+ "automaton or the safety closure of a B\u00fcchi automaton.";
	}

	@Override
	public FSA execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// Auto layout is switched off for this result before the closure is computed.
		setAutoLayout(false);
		return Closure.closure(getInput());
	}

}
