/*
 * Menu action that asks OmegaUtil.isVeryWeak about the input automaton and reports the answer in a
 * plain message dialog, returning no value. isApplicable admits any tab holding an Automaton once
 * the superclass check passes.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class IsVeryWeakAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = -822152859264935793L;

	public IsVeryWeakAction(Window win) {
		super(win, "Is Very Weak");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}
		Editable obj = tab.getObject();
		return obj instanceof Automaton;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_V;
	}

	@Override
	public String getToolTip() {
		return "Test if an automaton is very weak or not.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Automaton aut = getInput();
		boolean res = OmegaUtil.isVeryWeak(aut);
		// The subject word depends on the input's type. For example, a very weak FSA gives "The
		// automaton is very weak." and an AltAutomaton gives "The alternating automaton ...".
		String aname = aut instanceof FSA ? "automaton"
				: aut instanceof AltAutomaton ? "alternating automaton" : "";
		String msg = "The " + aname + (res ? " is " : " is not ")
				+ "very weak.";
		JOptionPane.showMessageDialog(getWindow(), msg, "Weakness Test",
				JOptionPane.PLAIN_MESSAGE);
		return null;
	}

}
