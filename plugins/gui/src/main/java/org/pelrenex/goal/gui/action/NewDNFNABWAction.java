/*
 * Sets up an action for a one-way alternating Büchi word automaton in DNF: the window and a new
 * DNFNABWCreator go to AbstractNewAutomatonAction, typed to AltAutomaton.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFNABWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFNABWAction
		extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFNABWAction(Window win) {
		super(win, new DNFNABWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'B' widens to the int 66, which equals KeyEvent.VK_B.
		return 'B';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new alternating Büchi word automaton in DNF.";
	}

}
