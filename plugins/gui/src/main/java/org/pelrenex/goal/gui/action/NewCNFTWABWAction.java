/*
 * Creates two-way alternating Büchi word automata in CNF. It passes a new CNFTWABWCreator to the
 * generic new-automaton action, typed to TwoWayAltAutomaton, and supplies mnemonic B and the
 * tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.CNFTWABWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFTWABWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = -5867363958822257668L;

	public NewCNFTWABWAction(Window win) {
		super(win, new CNFTWABWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_B;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating B\u00fcchi word automaton in CNF.";
	}
}
