/*
 * Sets up the Muller variant of the CNF two-way alternating automaton action: the window and a new
 * CNFNTWAMWCreator go to the generic superclass, typed to TwoWayAltAutomaton.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.twoway.CNFNTWAMWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFNTWAMWAction extends
		AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = 3857161415382616841L;

	public NewCNFNTWAMWAction(Window win) {
		super(win, new CNFNTWAMWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'M' widens to 77, matching KeyEvent.VK_M for the menu mnemonic.
		return 'M';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Muller word automaton in CNF.";
	}

}
