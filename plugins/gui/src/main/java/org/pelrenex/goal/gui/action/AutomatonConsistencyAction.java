/*
 * Checks whether the automaton in the active tab is consistent and reports the result in a message
 * box that begins with the tab's name. The action applies only to automata that OmegaUtil.isLOT
 * accepts.
 */
package org.pelrenex.goal.gui.action;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class AutomatonConsistencyAction extends EditableAction<Automaton, Void> {
	
	private static final long serialVersionUID = -1466758318073604824L;

	public AutomatonConsistencyAction(Window win){
		super(win, "Consistency");
	}
	
	@Override
	public boolean isApplicable(Tab tab){
		if(!super.isApplicable(tab)){
			return false;
		}
		Editable obj = tab.getObject();
		if(obj instanceof Automaton && OmegaUtil.isLOT((Automaton)obj)){
			return true;
		}
		return false;
	}
	
	@Override
	public String getToolTip() {
		return "Test if an automaton is consistent.";
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		
		
		Automaton aut = getInput();
		String msg = getWindow().getActiveTab().getName();
		// The left side of the pair is the verdict; on failure, the right side is appended as the
		// reason, for example "name is not consistent. " followed by that text.
		Pair<Boolean, String> ret = aut.isConsistent();
		if(ret.getLeft()){
			msg += " is consistent.";
		}
		else {
			msg += " is not consistent. " + ret.getRight();
		}
		JOptionPane.showMessageDialog(getWindow(), msg, "Consistency Checking", 
				JOptionPane.PLAIN_MESSAGE);
		
		return null;
	}
}
