/*
 * Action that creates a new FSA by handing an NTRWCreator to the generic new-automaton base class.
 * It adds only a keyboard mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NTRWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNTRWAction extends AbstractNewAutomatonAction<FSA> {

	private static final long serialVersionUID = 2198851285649450441L;

	public NewNTRWAction(Window win){
		super(win, new NTRWCreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_R;
	}
	
	public String getToolTip(){
		return "Create a new nondeterministic transition Rabin word automaton.";
	}
	
}
