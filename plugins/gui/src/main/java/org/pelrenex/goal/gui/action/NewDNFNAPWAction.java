/*
 * Sets up the alternating parity DNF action: AbstractNewAutomatonAction, typed to AltAutomaton,
 * receives the window and a new DNFNAPWCreator.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFNAPWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFNAPWAction
		extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFNAPWAction(Window win) {
		super(win, new DNFNAPWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'P' widens to the int 80, which equals KeyEvent.VK_P.
		return 'P';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new alternating parity word automaton in DNF.";
	}

}
