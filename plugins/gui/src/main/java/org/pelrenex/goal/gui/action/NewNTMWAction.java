/*
 * Action that creates a new FSA by handing an NTMWCreator to the generic new-automaton base class.
 * It adds only a keyboard mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NTMWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNTMWAction extends AbstractNewAutomatonAction<FSA> {

	private static final long serialVersionUID = -2358554812733874892L;

	public NewNTMWAction(Window win) {
		super(win, new NTMWCreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_M;
	}
	
	public String getToolTip(){
		return "Create a new nondeterministic transition Muller word automaton.";
	}

}
