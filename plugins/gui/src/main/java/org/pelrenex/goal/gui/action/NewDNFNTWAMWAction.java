/*
 * Sets up the two-way alternating Muller DNF action: a new DNFNTWAMWCreator and the window are
 * handed to AbstractNewAutomatonAction, and this class adds the mnemonic and tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.twoway.DNFNTWAMWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFNTWAMWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = -6061734591350115141L;

	public NewDNFNTWAMWAction(Window win) {
		super(win, new DNFNTWAMWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'M' widens to 77, matching KeyEvent.VK_M.
		return 'M';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Muller word automaton in DNF.";
	}

}
