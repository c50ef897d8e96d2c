/*
 * Sets up the Rabin variant of the two-way alternating CNF action: the window and a new
 * CNFNTWARWCreator are passed to the superclass, which is typed to TwoWayAltAutomaton.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.twoway.CNFNTWARWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFNTWARWAction extends
		AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = 2587792743161188439L;

	public NewCNFNTWARWAction(Window win) {
		super(win, new CNFNTWARWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'R' widens to 82, the value of KeyEvent.VK_R.
		return 'R';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Rabin word automaton in CNF.";
	}

}
