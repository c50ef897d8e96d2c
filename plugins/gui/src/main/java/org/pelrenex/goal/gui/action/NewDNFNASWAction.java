/*
 * Sets up the alternating Streett DNF action: a new DNFNASWCreator and the window go to
 * AbstractNewAutomatonAction, which is typed to AltAutomaton.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFNASWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFNASWAction
		extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFNASWAction(Window win) {
		super(win, new DNFNASWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'S' widens to 83, matching KeyEvent.VK_S.
		return 'S';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new alternating Streett word automaton in DNF.";
	}

}
