/*
 * Creates two-way alternating Streett word automata in DNF. It passes a new DNFTWASWCreator to the
 * generic new-automaton action, typed to TwoWayAltAutomaton, and supplies mnemonic S and the
 * tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.DNFTWASWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewDNFTWASWAction extends AbstractNewAutomatonAction<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = -7964926635880043178L;

	public NewDNFTWASWAction(Window win) {
		super(win, new DNFTWASWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Streett word automaton in DNF.";
	}
	
}
