/*
 * Lets the user pick an entry from the local Büchi repository and opens it as an automaton in a
 * new tab. execute shows the dialog and returns the selected entry. postProcess gets that entry
 * through getOutput, opens it as an automaton, simplifies its transitions and names the tab after
 * the entry's formula.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.repo.Entry;
import org.pelrenex.goal.core.repo.Repository;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.repo.RepositoryDialog;

public class BuchiRepositoryAction extends WindowAction<Entry> {

	private static final long serialVersionUID = 3911002718218575186L;

	public BuchiRepositoryAction(Window win) {
		super(win, "Local Büchi Repository");
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_B;
	}
	
	@Override
	public String getToolTip() {
		return "Open the repository of Büchi automata.";
	}
	
	@Override
	public KeyStroke getAccelerator(){
    	return KeyStroke.getKeyStroke(KeyEvent.VK_R, 
    		UIUtil.getMenuShortcutKeyMask());
    }

	@Override
	public Entry execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		RepositoryDialog repo = new RepositoryDialog(getWindow());
		repo.setVisible(true);
		
		// If nothing is selected, the action ends with FinishedException instead of returning a
		// null entry.
		if (repo.getSelectedEntry() == null) {
			throw new FinishedException();
		}
		return repo.getSelectedEntry();
	}

	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		super.postProcess(dialog);

		Entry entry = getOutput();
		Automaton aut = Repository.openAsAutomaton(entry);

		aut.simplifyTransitions();

		Tab tab = getWindow().addEditable(aut);
		// The tab is named "Repository: " followed by the entry's formula.
		tab.setName("Repository: " + entry.getFormula());
	}
}
