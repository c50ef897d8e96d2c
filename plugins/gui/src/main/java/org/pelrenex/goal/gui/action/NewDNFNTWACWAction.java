/*
 * Sets up the two-way alternating co-Büchi DNF action: AbstractNewAutomatonAction receives the
 * window plus a new DNFNTWACWCreator, and this class adds the mnemonic and tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.twoway.DNFNTWACWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFNTWACWAction
		extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = 5493899044787581232L;

	public NewDNFNTWACWAction(Window win) {
		super(win, new DNFNTWACWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'C' widens to the int 67, which equals KeyEvent.VK_C.
		return 'C';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new two-way alternating co-Büchi word automaton in DNF.";
	}

}
