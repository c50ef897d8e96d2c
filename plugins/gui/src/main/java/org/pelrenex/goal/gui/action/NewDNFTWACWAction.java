/*
 * Creates two-way alternating co-Büchi word automata in DNF. It passes a new DNFTWACWCreator to
 * the generic new-automaton action, typed to TwoWayAltAutomaton, and supplies mnemonic C and the
 * tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.DNFTWACWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFTWACWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = 5493899044787581232L;

	public NewDNFTWACWAction(Window win) {
		super(win, new DNFTWACWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_C;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating co-B\u00fcchi word automaton in DNF.";
	}
}
