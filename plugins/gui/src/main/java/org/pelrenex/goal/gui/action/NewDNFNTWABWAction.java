/*
 * Sets up the two-way alternating Büchi action in DNF: the window and a new DNFNTWABWCreator are
 * passed to the superclass, which is typed to TwoWayAltAutomaton.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.twoway.DNFNTWABWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFNTWABWAction
		extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = -7752926455243778731L;

	public NewDNFNTWABWAction(Window win) {
		super(win, new DNFNTWABWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'B' widens to 66, the value of KeyEvent.VK_B.
		return 'B';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Büchi word automaton in DNF.";
	}

}
