/*
 * Reports in a dialog whether the NBW in the active tab is unambiguous, as decided by
 * Unambiguity.isUnambiguous. The action is enabled only when the superclass accepts the tab and
 * OmegaUtil.isNBW accepts its object. It produces no result object.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Unambiguity;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class UnambiguousAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = 3779959595525313151L;

	public UnambiguousAction(Window win) {
		super(win, "Unambiguous");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}
		Editable obj = tab.getObject();
		// Other automaton kinds, such as NFW or NGBW, leave the action disabled.
		return OmegaUtil.isNBW(obj);
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_U;
	}

	@Override
	public String getToolTip() {
		return "Test if a B\u00fcchi automaton is syntactically unambiguous.";
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		// The automaton comes from getInput(), but the message is built from the active tab's
		// name. For a tab named A1 the dialog reads "A1 is ambiguous." when the check fails.
		FSA aut = getInput();
		String msg = getWindow().getActiveTab().getName();
		if (new Unambiguity().isUnambiguous(aut)){
			msg += " is unambiguous.";
		} else {
			msg += " is ambiguous.";
		}
		JOptionPane.showMessageDialog(getWindow(), msg, "Unambiguity Checking", JOptionPane.PLAIN_MESSAGE);
		// The answer is shown only in the dialog, so nothing is returned to the caller.
		return null;
	}

}
