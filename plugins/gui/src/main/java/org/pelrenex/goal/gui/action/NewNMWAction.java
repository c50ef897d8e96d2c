/*
 * Action that creates a new FSA by handing an NMWCreator to the generic new-automaton base class.
 * It adds only a keyboard mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NMWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNMWAction extends AbstractNewAutomatonAction<FSA> {

	private static final long serialVersionUID = 1293491869236823805L;

	public NewNMWAction(Window win) {
		super(win, new NMWCreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_M;
	}
	
	public String getToolTip(){
		return "Create a new nondeterministic Muller word automaton.";
	}

}
