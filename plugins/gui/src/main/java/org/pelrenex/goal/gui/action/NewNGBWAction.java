/*
 * Sets up the nondeterministic generalized Büchi word automaton action: the window and a new
 * NGBWCreator go to the generic superclass, which is typed to FSA.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NGBWCreator;
import org.pelrenex.goal.gui.Window;

public class NewNGBWAction
		extends AbstractNewAutomatonAction<FSA> {
	
	private static final long serialVersionUID = 1293491869236823805L;

	public NewNGBWAction(Window win) {
		super(win, new NGBWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'G' widens to 71, the same code as KeyEvent.VK_G.
		return 'G';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new nondeterministic generalized Büchi word automaton.";
	}

}
