/*
 * Sets up the two-way alternating generalized Büchi DNF action: the window and a new
 * DNFNTWAGBWCreator go to the generic superclass, which is typed to TwoWayAltAutomaton.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.twoway.DNFNTWAGBWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFNTWAGBWAction extends
		AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = -4007077479034287186L;

	public NewDNFNTWAGBWAction(Window win) {
		super(win, new DNFNTWAGBWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'G' widens to 71, the same code as KeyEvent.VK_G.
		return 'G';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new two-way alternating generalized Büchi word automaton in DNF.";
	}

}
