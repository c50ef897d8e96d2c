/*
 * Shows the Promela code for the Büchi automaton in the active tab without changing it: execute
 * takes the input FSA and the active tab's name and hands both to PromelaDialog.display.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.PromelaDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class PromelaAction extends EditableAction<FSA, Void> {

	private static final long serialVersionUID = -7992419794727854520L;

	public PromelaAction(Window win) {
		super(win, "Promela");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab)) {
			Editable e = tab.getObject();
			// Only objects passing OmegaUtil.isNBW qualify, on top of the checks in the
			// superclass.
			if (OmegaUtil.isNBW(e)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}
	
	@Override
	public String getToolTip() {
		return "Display the Promela code of the active Büchi automaton.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		
		FSA aut = this.getInput();
		
		String name = getWindow().getActiveTab().getName();
		
		PromelaDialog.display(getWindow(), name, aut);
		
		
		return null;
	}

}
