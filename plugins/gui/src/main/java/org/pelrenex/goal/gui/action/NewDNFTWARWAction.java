/*
 * Creates two-way alternating Rabin word automata in DNF. It passes a new DNFTWARWCreator to the
 * generic new-automaton action, typed to TwoWayAltAutomaton, and supplies mnemonic R and the
 * tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.DNFTWARWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFTWARWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = 1269781044742789363L;

	public NewDNFTWARWAction(Window win) {
		super(win, new DNFTWARWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Rabin word automaton in DNF.";
	}
	
}
