/*
 * Creates two-way alternating generalized Büchi word automata in DNF. It passes a new
 * DNFTWAGBWCreator to the generic new-automaton action, typed to TwoWayAltAutomaton, and supplies
 * mnemonic G and the tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.DNFTWAGBWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFTWAGBWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = -4007077479034287186L;

	public NewDNFTWAGBWAction(Window win) {
		super(win, new DNFTWAGBWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_G;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating generalized B\u00fcchi word automaton in DNF.";
	}
	
}
