/*
 * Action that creates a new FSA by handing an NSWCreator to the generic new-automaton base class.
 * It adds only a keyboard mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NSWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNSWAction extends AbstractNewAutomatonAction<FSA> {

	private static final long serialVersionUID = -5378811387496444704L;

	public NewNSWAction(Window win) {
		super(win, new NSWCreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_S;
	}
	
	public String getToolTip(){
		return "Create a new nondeterministic Streett word automaton.";
	}

}
