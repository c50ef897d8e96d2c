/*
 * Sets up the two-way alternating Rabin DNF action: the window and a new DNFNTWARWCreator go to
 * AbstractNewAutomatonAction, and this class adds the mnemonic and tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.twoway.DNFNTWARWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFNTWARWAction
		extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = 1269781044742789363L;

	public NewDNFNTWARWAction(Window win) {
		super(win, new DNFNTWARWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'R' widens to the int 82, which equals KeyEvent.VK_R.
		return 'R';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Rabin word automaton in DNF.";
	}

}
