/*
 * Action that creates a new FSA by handing an NREWCreator to the generic new-automaton base class.
 * It adds only a keyboard mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NREWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNREWAction extends AbstractNewAutomatonAction<FSA> {

	private static final long serialVersionUID = -4990468920871589034L;

	public NewNREWAction(Window win) {
		super(win, new NREWCreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_F;
	}
	
	public String getToolTip(){
		return "Create a new nondeterministic finite word automaton.";
	}

}
