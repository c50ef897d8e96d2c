/*
 * Action that creates a new FSA by handing an NTBWCreator to the generic new-automaton base class.
 * It adds only a keyboard mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NTBWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNTBWAction extends AbstractNewAutomatonAction<FSA> {

	private static final long serialVersionUID = 2198851285649450441L;

	public NewNTBWAction(Window win){
		super(win, new NTBWCreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_B;
	}
	
	public String getToolTip(){
		// The u-umlaut is written as a Unicode escape, so the text stays correct whatever the
		// source file encoding is.
		return "Create a new nondeterministic transition B\u00fcchi word automaton.";
	}
	
}
