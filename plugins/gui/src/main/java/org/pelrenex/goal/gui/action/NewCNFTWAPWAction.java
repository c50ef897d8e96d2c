/*
 * Creates two-way alternating parity word automata in CNF. It passes a new CNFTWAPWCreator to the
 * generic new-automaton action, typed to TwoWayAltAutomaton, and supplies mnemonic P and the
 * tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.CNFTWAPWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFTWAPWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = 6666481799701369768L;

	public NewCNFTWAPWAction(Window win) {
		super(win, new CNFTWAPWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating parity word automaton in CNF.";
	}
	
}
