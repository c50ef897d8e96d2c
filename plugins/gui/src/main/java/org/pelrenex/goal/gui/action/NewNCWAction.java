/*
 * Sets up the nondeterministic co-Büchi word automaton action: the window and a new NCWCreator are
 * handed to the superclass, which is typed to FSA.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NCWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNCWAction
		extends AbstractNewAutomatonAction<FSA> {
	
	private static final long serialVersionUID = 1540543251028221790L;

	public NewNCWAction(Window win) {
		super(win, new NCWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'C' widens to 67, the value of KeyEvent.VK_C.
		return 'C';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new nondeterministic co-Büchi word automaton.";
	}

}
