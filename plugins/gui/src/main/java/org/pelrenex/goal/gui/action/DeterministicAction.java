/*
 * Tests whether the active automaton is syntactically deterministic with OmegaUtil.isDeterministic
 * and shows the answer in a plain message box. The message begins with the tab's name.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class DeterministicAction extends EditableAction<Automaton, Void> {
	
	private static final long serialVersionUID = -1081292411921584423L;

	public DeterministicAction(Window win){
		super(win, "Syntactically Deterministic");
	}
	
	@Override
	public boolean isApplicable(Tab tab){
		if(!super.isApplicable(tab)){
			return false;
		}
		
		Editable obj = tab.getObject();
		// The action is enabled only for Automaton objects that satisfy OmegaUtil.isLOT.
		if(obj instanceof Automaton && OmegaUtil.isLOT((Automaton)obj)){
			return true;
		}
		
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_D;
	}

	@Override
	public String getToolTip() {
		return "Test if an automaton is syntactically deterministic.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {

		Automaton aut = this.getInput();
		// For a tab named A1 on a nondeterministic automaton, the message becomes "A1 is not
		// syntactically deterministic."
		String msg = getWindow().getActiveTab().getName();
		if (OmegaUtil.isDeterministic(aut)) {
			msg += " is syntactically deterministic.";
		} else {
			msg += " is not syntactically deterministic.";
		}
		JOptionPane.showMessageDialog(getWindow(), msg, "Deterministic Checking", JOptionPane.PLAIN_MESSAGE);
		
		return null;
	}
	
	
}
