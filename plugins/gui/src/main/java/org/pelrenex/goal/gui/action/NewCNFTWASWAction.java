/*
 * Creates two-way alternating Streett word automata in CNF. It passes a new CNFTWASWCreator to the
 * generic new-automaton action, typed to TwoWayAltAutomaton, and supplies mnemonic S and the
 * tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.CNFTWASWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFTWASWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = 2782381720890623944L;

	public NewCNFTWASWAction(Window win) {
		super(win, new CNFTWASWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Streett word automaton in CNF.";
	}
	
}
