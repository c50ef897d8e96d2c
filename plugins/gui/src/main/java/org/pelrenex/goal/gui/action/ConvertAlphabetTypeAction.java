/*
 * Offers a change of alphabet type for an automaton tab. The action is enabled only when the
 * parent accepts the tab, the tab holds an Automaton, and OmegaUtil.isLOT accepts it. Running it
 * hands the input to an AlphabetConversionDialog instead of computing a result itself.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.AlphabetConversionDialog;

public class ConvertAlphabetTypeAction extends EditableAction<Automaton, Void> {

	private static final long serialVersionUID = 417191902002547400L;

	public ConvertAlphabetTypeAction(Window win){
		super(win, "Convert Alphabet Type");
	}

	/**
	 * Returning false keeps this action off read-only tabs.
	 */
	@Override
	public boolean isReadOnlyApplicable() {
		return false;
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// The instanceof test runs before the cast, so a tab holding a non-Automaton object gives
		// false rather than a ClassCastException.
		if( super.isApplicable(tab)  && tab.getObject() instanceof Automaton && 
				OmegaUtil.isLOT((Automaton)tab.getObject())){
			return true;		
		}
		return false;
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_C;
	}

	@Override
	public String getToolTip() {
		return "Convert the alphabet type to propositional alphabet or classical alphabet.";
	}
	/**
	 * The return value is null because the result type is Void. Firing the active-tab switch after
	 * the dialog is shown tells the window to treat the tab as newly activated.
	 */
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		AlphabetConversionDialog adialog = new AlphabetConversionDialog(getWindow(), getInput());
		adialog.setVisible(true);
		getWindow().fireActiveTabSwitched();
		return null;
	}
}
