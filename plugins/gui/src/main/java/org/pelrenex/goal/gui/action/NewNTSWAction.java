/*
 * Action that creates a new FSA by handing an NTSWCreator to the generic new-automaton base class.
 * It adds only a keyboard mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NTSWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNTSWAction extends AbstractNewAutomatonAction<FSA> {

	private static final long serialVersionUID = -6883379289443686750L;

	public NewNTSWAction(Window win) {
		super(win, new NTSWCreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_S;
	}
	
	public String getToolTip(){
		return "Create a new nondeterministic transition Streett word automaton.";
	}

}
