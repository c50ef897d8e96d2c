/*
 * Sets up the alternating generalized Büchi DNF action: a new DNFNAGBWCreator and the window are
 * passed to AbstractNewAutomatonAction, which is typed to AltAutomaton.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFNAGBWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFNAGBWAction
		extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFNAGBWAction(Window win) {
		super(win, new DNFNAGBWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'G' widens to 71, which matches KeyEvent.VK_G.
		return 'G';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new alternating generalized Büchi automaton word in DNF.";
	}

}
