/*
 * Sets up the two-way alternating parity DNF action: the superclass, typed to TwoWayAltAutomaton,
 * receives the window and a new DNFNTWAPWCreator.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.twoway.DNFNTWAPWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFNTWAPWAction
		extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFNTWAPWAction(Window win) {
		super(win, new DNFNTWAPWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'P' widens to 80, the value of KeyEvent.VK_P.
		return 'P';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new two-way alternating parity word automaton in DNF.";
	}

}
