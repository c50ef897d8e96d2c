/*
 * Sets up the nondeterministic finite word automaton action: a new NFWCreator and the window are
 * passed to the superclass, which is typed to FSA.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NFWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNFWAction
		extends AbstractNewAutomatonAction<FSA> {
	
	private static final long serialVersionUID = -1660116488685724957L;

	public NewNFWAction(Window win) {
		super(win, new NFWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'F' widens to the int 70, which equals KeyEvent.VK_F.
		return 'F';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new nondeterministic finite word automaton.";
	}

}
