/*
 * Action that creates a new FSA by handing an NTGBWCreator to the generic new-automaton base
 * class. It adds only a keyboard mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NTGBWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNTGBWAction extends AbstractNewAutomatonAction<FSA>{

	private static final long serialVersionUID = 7171500852490439696L;

	public NewNTGBWAction(Window win) {
		super(win, new NTGBWCreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_G;
	}
	
	public String getToolTip(){
		// The umlaut is a Unicode escape, so the text does not depend on the source file encoding.
		return "Create a new nondeterministic transition generalized B\u00fcchi word automaton.";
	}

}
