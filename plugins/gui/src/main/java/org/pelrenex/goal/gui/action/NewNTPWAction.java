/*
 * Action that creates a new FSA by handing an NTPWCreator to the generic new-automaton base class.
 * It adds only a keyboard mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NTPWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNTPWAction extends AbstractNewAutomatonAction<FSA> {

	private static final long serialVersionUID = 6130087143706009980L;

	public NewNTPWAction(Window win) {
		super(win, new NTPWCreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_P;
	}
	
	public String getToolTip(){
		return "Create a new nondeterministic transition parity word automaton.";
	}

}
