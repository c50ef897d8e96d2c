/*
 * Removes epsilon transitions from an automaton in place and records the change for undo.
 * Snapshots taken before and after the elimination are handed to an EliminateEpsilonEdit posted on
 * the active editor.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.EliminateEpsilonEdit;

public class EliminateEpsilonAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -933004624851947950L;

	public EliminateEpsilonAction(Window win) {
		super(win, "\u03B5-Transition Elimination");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		// On top of the inherited tab check, the object must be an NFW over a classical alphabet.
		if(super.isApplicable(tab) && OmegaUtil.isNFW(tab.getObject())
			&& OmegaUtil.isClassicalAlphabet(tab.getObject())) {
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
		return KeyEvent.VK_E;
	}
	
	@Override
	public String getToolTip() {
		return "Eliminate \u03B5-transitions of a classic finite state automaton with a classical alphabet.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		FSA aut = getInput();
		// The before snapshot has to be taken ahead of the in-place elimination, and the after
		// snapshot once it is done, so the edit gets the state on each side of the change.
		FSA before = aut.clone();
		OmegaUtil.eliminateEpsilonTransitions(aut);
		FSA after = aut.clone();
		getWindow().getActiveEditor().postEdit(new EliminateEpsilonEdit(aut, before, after));
		return null;
	}
}
