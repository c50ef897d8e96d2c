/*
 * Creates two-way alternating co-Büchi word automata in CNF. It passes a new CNFTWACWCreator to
 * the generic new-automaton action, typed to TwoWayAltAutomaton, and supplies mnemonic C and the
 * tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.CNFTWACWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFTWACWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = -407745938969146844L;

	public NewCNFTWACWAction(Window win) {
		super(win, new CNFTWACWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_C;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating co-B\u00fcchi word automaton in CNF.";
	}
}
