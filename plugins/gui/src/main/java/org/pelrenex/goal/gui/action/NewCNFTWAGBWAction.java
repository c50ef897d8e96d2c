/*
 * Creates two-way alternating generalized Büchi word automata in CNF. It passes a new
 * CNFTWAGBWCreator to the generic new-automaton action, typed to TwoWayAltAutomaton, and supplies
 * mnemonic G and the tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.CNFTWAGBWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFTWAGBWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = 6770908539043418603L;

	public NewCNFTWAGBWAction(Window win) {
		super(win, new CNFTWAGBWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_G;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating generalized B\u00fcchi word automaton in CNF.";
	}
	
}
