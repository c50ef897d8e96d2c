/*
 * Sets up the nondeterministic Büchi word automaton action: the window and a new NBWCreator go to
 * the superclass, which is typed to FSA.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NBWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNBWAction
		extends AbstractNewAutomatonAction<FSA> {
	
	private static final long serialVersionUID = -5378811387496444704L;
	
	public NewNBWAction(Window win) {
		super(win, new NBWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'B' widens to the int 66, which equals KeyEvent.VK_B.
		return 'B';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new nondeterministic Büchi word automaton.";
	}

}
