/*
 * Sets up an action that creates a Hanoi omega-automaton: the window and a new HOACreator go to
 * AbstractNewAutomatonAction, which is typed to FSA.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.HOACreator;
import org.pelrenex.goal.gui.Window;

public class NewHOAAction
		extends AbstractNewAutomatonAction<FSA> {
	
	private static final long serialVersionUID = -1802052822134740539L;

	public NewHOAAction(Window win) {
		super(win, new HOACreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'O' widens to 79, matching KeyEvent.VK_O.
		return 'O';
	}
	
	@Override
	public String getToolTip() {
		return "Create a Hanoi omega-automaton.";
	}

}
