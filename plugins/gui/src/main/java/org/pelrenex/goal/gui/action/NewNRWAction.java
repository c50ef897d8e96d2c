/*
 * Action that creates a new FSA by handing an NRWCreator to the generic new-automaton base class.
 * It adds only a keyboard mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NRWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNRWAction extends AbstractNewAutomatonAction<FSA> {

	private static final long serialVersionUID = -5378811387496444704L;

	public NewNRWAction(Window win) {
		super(win, new NRWCreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_R;
	}
	
	public String getToolTip(){
		return "Create a new nondeterministic Rabin word automaton.";
	}

}
