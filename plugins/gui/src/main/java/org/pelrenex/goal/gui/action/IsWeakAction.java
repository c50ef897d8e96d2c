/*
 * Menu action that tests an NBW or an ABW for weakness with OmegaUtil.isWeak and shows the result
 * in a plain message dialog. isApplicable limits it to FSA or AltAutomaton tabs whose acceptance
 * condition is a BuchiAcc or a ParityAcc. execute itself repeats none of these checks.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class IsWeakAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = 5811885963820568654L;

	public IsWeakAction(Window win) {
		super(win, "Is Weak");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (!super.isApplicable(tab)) {
			return false;
		}
		Editable obj = tab.getObject();
		// Other automaton types are rejected before their acceptance condition is read.
		if (!(obj instanceof FSA) && !(obj instanceof AltAutomaton)) {
			return false;
		}

		Automaton aut = (Automaton) obj;
		Acc<?> acc = aut.getAcc();
		// Acceptance conditions other than BuchiAcc and ParityAcc disable the action, even for an
		// FSA or an AltAutomaton.
		if (!(acc instanceof BuchiAcc) && !(acc instanceof ParityAcc)) {
			return false;
		}

		return true;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_W;
	}

	@Override
	public String getToolTip() {
		return "Test if an NBW or an ABW is weak or not.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Automaton aut = getInput();
		boolean res = OmegaUtil.isWeak(aut);
		String aname = aut instanceof FSA ? "automaton"
				: aut instanceof AltAutomaton ? "alternating automaton" : "";
		// For example, a weak AltAutomaton yields "The alternating automaton is weak.", and a
		// non-weak FSA yields "The automaton is not weak."
		String msg = "The " + aname + (res ? " is " : " is not ") + "weak.";
		JOptionPane.showMessageDialog(getWindow(), msg, "Weakness Test",
				JOptionPane.PLAIN_MESSAGE);
		return null;
	}

}
