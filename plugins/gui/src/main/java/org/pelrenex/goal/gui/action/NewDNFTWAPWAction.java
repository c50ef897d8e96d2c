/*
 * Creates two-way alternating parity word automata in DNF. It passes a new DNFTWAPWCreator to the
 * generic new-automaton action, typed to TwoWayAltAutomaton, and supplies mnemonic P and the
 * tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.DNFTWAPWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFTWAPWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFTWAPWAction(Window win) {
		super(win, new DNFTWAPWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating parity word automaton in DNF.";
	}
	
}
