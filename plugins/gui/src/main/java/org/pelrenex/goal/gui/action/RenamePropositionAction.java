/*
 * Renames one proposition or classic symbol of the automaton in the active tab. The user picks the
 * old name from a list and types the new literal, and the change is recorded as an undoable edit.
 * The noun used in the prompts is the alphabet type's proposition name in lower case.
 * isReadOnlyApplicable returns false, so the action is refused on read-only tabs.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.RenamePropositionEdit;

public class RenamePropositionAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = -787955090092844327L;
	
	public RenamePropositionAction(Window win) {
		super(win, "Rename Proposition/Symbol");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if(super.isApplicable(tab)) {
			if(tab.getObject() instanceof Automaton) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public String getToolTip() {
		return "Rename a proposition or a classic symbol.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		Automaton aut = getInput();
		String type = aut.getAlphabetType().getPropositionName().toLowerCase();
		String[] values = aut.getAtomicPropositions();
		// An automaton with no propositions fails here, before any dialog opens; without this
		// check, values[0] below would not exist.
		if(values.length == 0) {
			throw new IllegalArgumentException("There is no " + type + " to be renamed.");
		}
		Object obj = JOptionPane.showInputDialog(
				this.getWindow(), 
				"Select the " + type + " to be renamed.", 
				"Rename Proposition/Symbol", 
				JOptionPane.PLAIN_MESSAGE,
				null,
				values,
				values[0]);
		
		// Cancelling either dialog returns null and ends the action through FinishedException.
		if(obj == null) throw new FinishedException();
		String from = obj.toString();
		
		obj = JOptionPane.showInputDialog(this.getWindow(), 
				"Enter a new literal: ");
		if(obj == null) throw new FinishedException();
		String to = obj.toString();
		
		try {
			// The rename runs before the edit is posted. If renameProposition rejects the pair
			// with IllegalArgumentException, no edit is recorded and the error appears in a
			// message box instead.
			aut.renameProposition(from,to);
			this.getWindow().getActiveEditor()
				.postEdit(new RenamePropositionEdit(aut,from,to));
		} catch (IllegalArgumentException e) {
			JOptionPane.showMessageDialog(this.getWindow(), e.getLocalizedMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		
		return null;
	}
}
