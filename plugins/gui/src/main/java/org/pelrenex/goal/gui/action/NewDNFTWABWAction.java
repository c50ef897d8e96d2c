/*
 * Creates two-way alternating Büchi word automata in DNF. It passes a new DNFTWABWCreator to the
 * generic new-automaton action, typed to TwoWayAltAutomaton, and supplies mnemonic B and the
 * tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.DNFTWABWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFTWABWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = -7752926455243778731L;

	public NewDNFTWABWAction(Window win) {
		super(win, new DNFTWABWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_B;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating B\u00fcchi word automaton in DNF.";
	}
}
