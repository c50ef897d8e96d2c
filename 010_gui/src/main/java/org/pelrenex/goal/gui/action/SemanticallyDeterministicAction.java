/*
 * Tests whether the automaton in the active tab is semantically deterministic and reports the
 * answer in a message box. The action is offered only for automata that pass OmegaUtil.isLOT. The
 * test runs with a progress dialog that listens to the Determinable algorithm. The dialog is
 * hidden before the result is shown.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.Determinable;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;

public class SemanticallyDeterministicAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -6432516374209818757L;

	public SemanticallyDeterministicAction(Window win) {
		super(win, "Semantically Deterministic");
	}
	
	@Override
	public boolean isApplicable(Tab tab){
		// The base class check comes first, so a tab it rejects is never inspected further.
		if(super.isApplicable(tab)==false) {
			return false;
		}
		Editable obj = tab.getObject();
		if(obj instanceof Automaton) {
			// Any object that is not an Automaton, or an automaton that fails isLOT, leaves the
			// action disabled.
			if(OmegaUtil.isLOT((Automaton)obj)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected boolean isProgressBarRequired(){
		// Returning true makes execute receive a ProgressDialog, which it then registers as an
		// algorithm listener.
		return true;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_D;
	}

	@Override
	public String getToolTip() {
		return UIUtil
				.wrapTooltip("Test if an automaton is semantically deterministic.");
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Window win = getWindow();
		Determinable d=new Determinable();
		// The listener must be added before the test starts, or the dialog receives no progress
		// while it runs.
		d.addAlgorithmListener(dialog);
		boolean isSemDet = d.isSemanticallyDeterministic(getInput());
		// The progress dialog is hidden first so it does not stay over the modal result box.
		dialog.setVisible(false);
		// The name comes from the active tab, not from the input object; for a tab named A1 that
		// fails the test the text reads "A1 is not semantically deterministic."
		JOptionPane.showMessageDialog(win, win.getActiveTab().getName() + " is"
				+ (isSemDet ? "" : " not") + " semantically deterministic.",
				"Semantically Deterministic Test",
				JOptionPane.PLAIN_MESSAGE);
		return null;
	}
}
