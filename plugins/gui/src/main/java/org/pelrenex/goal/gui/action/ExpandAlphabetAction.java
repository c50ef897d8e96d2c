/*
 * Adds one new proposition or symbol to an automaton's alphabet from a GUI prompt, recording an
 * undoable edit before the change. isApplicable accepts only tabs the base class accepts whose
 * object is an Automaton. execute prompts for a name, rejects duplicates and invalid names with an
 * error message, then posts the edit and expands the alphabet.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.undo.ExpandAlphabetEdit;

public class ExpandAlphabetAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = 7563141957402221135L;

	public ExpandAlphabetAction(Window win) {
		super(win, "Expand Alphabet");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab)) {
			if (tab.getObject() instanceof Automaton) {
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
		return KeyEvent.VK_E;
	}

	@Override
	public String getToolTip() {
		return "Expand the alphabet by adding a new proposition or a new classic symbol.";
	}

	@Override
	public Void execute(ProgressDialog progress) throws ExecutionException, FinishedException {
		Automaton aut = getInput();

        // Snapshot of the current names, used only for the duplicate check; List.contains compares
        // with equals, so names that differ only in case count as new.
        List<String> props = Arrays.asList(aut.getAtomicPropositions());
		
		String prop = JOptionPane.showInputDialog("Enter a new " + aut.getAlphabetType().getPropositionName().toLowerCase() + ":");
		
		// showInputDialog returns null when the prompt is cancelled, and the FinishedException
		// ends execution before anything is changed.
		if (prop == null) {
			throw new FinishedException();
		}
		else if (props.contains(prop)) {
			JOptionPane.showMessageDialog(getWindow(),
					"The proposition/symbol already exists.",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
		else if (!aut.getAlphabetType().isValidPropositionName(prop)) {
			JOptionPane.showMessageDialog(getWindow(),
					"The proposition/symbol is invalid.",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
		else if (prop != null) {
			// The undo edit is posted and then the automaton is expanded, so the two always happen
			// together; a duplicate or invalid name reaches neither branch and leaves the
			// automaton untouched.
			getWindow().getActiveEditor()
				.postEdit(new ExpandAlphabetEdit(aut, prop));
			
			aut.expandAlphabet(prop);
		}

		return null;
	}

}
