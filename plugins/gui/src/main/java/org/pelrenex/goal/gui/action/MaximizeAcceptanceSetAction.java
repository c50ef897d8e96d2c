/*
 * Changes the active nondeterministic Büchi automaton in place so that its accepting set grows
 * while its language stays the same. All of the work is done by OmegaUtil.maximizeAcceptingSet on
 * the FSA taken from the tab. The action is offered only when the base class accepts the tab and
 * the object passes OmegaUtil.isNBW. It is refused for read-only tabs, and it runs with a progress
 * bar because the computation can be slow on large automata.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class MaximizeAcceptanceSetAction extends EditableAction<FSA, Void> {
	private static final long serialVersionUID = -9210291595234213399L;

	public MaximizeAcceptanceSetAction(Window win) {
		super(win, "Maximize Acceptance Set");
	}

	@Override
	protected boolean isProgressBarRequired() {
		return true;
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// The base-class check runs first, so tab.getObject() is only inspected once the tab has
		// been accepted.
		if (super.isApplicable(tab) && OmegaUtil.isNBW(tab.getObject())) {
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
		return KeyEvent.VK_M;
	}

	@Override
	public String getToolTip() {
		return "Maximize the acceptance set of an NBW without changing its language. "
				+ "Note that it may take a long time for a large automaton.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		FSA aut = getInput();
		// The dialog is passed in so the algorithm can report progress. The input automaton itself
		// is modified, which is why execute returns null instead of a new object.
		OmegaUtil.maximizeAcceptingSet(dialog, aut);
		return null;
	}
}
