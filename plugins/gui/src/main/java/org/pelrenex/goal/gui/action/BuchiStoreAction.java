/*
 * Lets the user browse the online Büchi Store and opens the chosen automaton in a new tab. The new
 * automaton carries its author in the description and its formula attached. execute stores the
 * selected formula in a field and returns the automaton bean. postProcess reads both, so it
 * depends on execute having run first.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.repo.store.AutomatonBean;
import org.pelrenex.goal.core.repo.store.FormulaBean;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.repo.BuchiStoreBrowser;

public class BuchiStoreAction extends WindowAction<AutomatonBean> {

	private static final long serialVersionUID = -6277876255325453085L;

	/**
	 * This field is filled in execute alongside the returned bean; postProcess uses it for the
	 * formula text and the tab name.
	 */
	private FormulaBean formula = null;
	
	public BuchiStoreAction(Window win) {
		super(win, "Online Büchi Repository");
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_B;
	}
	
	@Override
	public KeyStroke getAccelerator(){
    	return KeyStroke.getKeyStroke(KeyEvent.VK_B, 
    		UIUtil.getMenuShortcutKeyMask());
    }
	
	
	@Override
	public String getToolTip() {
		return "Browse the automata in Büchi Store.";
	}

	@Override
	public AutomatonBean execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		BuchiStoreBrowser repo = new BuchiStoreBrowser(getWindow());
		repo.setVisible(true);
		
		// Only the selected automaton is checked for null; the selected formula is taken as it is.
		if (repo.getSelectedAutomaton() == null) {
			throw new FinishedException();
		}
		formula = repo.getSelectedFormula();
		return repo.getSelectedAutomaton();
	}

	@Override
	public void postProcess(ProgressDialog dialog) throws Exception {
		super.postProcess(dialog);

		AutomatonBean bean = getOutput();
		Automaton aut = bean.open();
		// The description reads, for example, "Created by " followed by the author's name and a
		// period.
		aut.setDescription("Created by " + bean.getAuthorName() + ".");
		aut.setFormula(formula.getFormula());

		aut.simplifyTransitions();

		Tab tab = getWindow().addEditable(aut);
		// The tab name uses the formula's unicode form, while the automaton stores the value of
		// getFormula.
		tab.setName("Repository: " + formula.getUnicode());
	}
}
