/*
 * Sets up the two-way alternating Streett DNF action: a new DNFNTWASWCreator and the window are
 * passed to the generic superclass, which is typed to TwoWayAltAutomaton.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.twoway.DNFNTWASWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFNTWASWAction
		extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = -7964926635880043178L;

	public NewDNFNTWASWAction(Window win) {
		super(win, new DNFNTWASWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'S' widens to 83, the same as KeyEvent.VK_S.
		return 'S';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Streett word automaton in DNF.";
	}

}
