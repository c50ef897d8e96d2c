/*
 * Sets up the parity variant of the two-way alternating CNF action: AbstractNewAutomatonAction
 * receives the window plus a new CNFNTWAPWCreator, and this class adds the mnemonic and tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.twoway.CNFNTWAPWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFNTWAPWAction extends
		AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = 6666481799701369768L;

	public NewCNFNTWAPWAction(Window win) {
		super(win, new CNFNTWAPWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'P' becomes the int 80, the code KeyEvent.VK_P uses.
		return 'P';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new two-way alternating parity word automaton in CNF.";
	}

}
