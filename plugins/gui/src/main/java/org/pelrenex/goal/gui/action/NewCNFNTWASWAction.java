/*
 * Sets up the Streett variant of the two-way alternating CNF action: AbstractNewAutomatonAction is
 * given the window and a new CNFNTWASWCreator, and this class adds the mnemonic and tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.twoway.CNFNTWASWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFNTWASWAction extends
		AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = 2782381720890623944L;

	public NewCNFNTWASWAction(Window win) {
		super(win, new CNFNTWASWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'S' widens to 83, the same as KeyEvent.VK_S.
		return 'S';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Streett word automaton in CNF.";
	}

}
