/*
 * Menu action for a new two-way alternating Büchi automaton in CNF. It passes a CNFNTWABWCreator
 * to AbstractNewAutomatonAction, typed on TwoWayAltAutomaton, and supplies only mnemonic B and the
 * tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.CNFNTWABWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFNTWABWAction extends
		AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = -5867363958822257668L;

	public NewCNFNTWABWAction(Window win) {
		super(win, new CNFNTWABWCreator());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_B;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating Büchi word automaton in CNF.";
	}

}
