/*
 * Action that creates a new FSA by handing an NPWCreator to the generic new-automaton base class.
 * It adds only a keyboard mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NPWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNPWAction extends AbstractNewAutomatonAction<FSA> {

	private static final long serialVersionUID = -5378811387496444704L;

	public NewNPWAction(Window win) {
		super(win, new NPWCreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_P;
	}
	
	public String getToolTip(){
		return "Create a new nondeterministic Parity word automaton.";
	}

}
