/*
 * Creates two-way alternating Muller word automata in DNF. It passes a new DNFTWAMWCreator to the
 * generic new-automaton action, typed to TwoWayAltAutomaton, and supplies mnemonic M and the
 * tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.DNFTWAMWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFTWAMWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = -6061734591350115141L;

	public NewDNFTWAMWAction(Window win) {
		super(win, new DNFTWAMWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_M;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Muller word automaton in DNF.";
	}
	
}
