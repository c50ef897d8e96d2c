/*
 * Opens an editor for a new two-way alternating automaton in CNF, here the generalized Büchi kind
 * named in the tooltip. It hands the window and a fresh CNFNTWAGBWCreator to
 * AbstractNewAutomatonAction and adds a menu mnemonic and tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.twoway.CNFNTWAGBWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFNTWAGBWAction extends
		AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = 6770908539043418603L;

	public NewCNFNTWAGBWAction(Window win) {
		super(win, new CNFNTWAGBWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// The char widens to the int 71, which is the same code as KeyEvent.VK_G.
		return 'G';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new two-way alternating generalized Büchi word automaton in CNF.";
	}

}
