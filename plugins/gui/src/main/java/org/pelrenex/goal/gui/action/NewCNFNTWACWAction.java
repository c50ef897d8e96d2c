/*
 * Menu action for a new two-way alternating co-Büchi automaton in CNF. It hands a CNFNTWACWCreator
 * to AbstractNewAutomatonAction, typed on TwoWayAltAutomaton, and adds only mnemonic C and tooltip
 * text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.twoway.CNFNTWACWCreator;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.gui.Window;

public class NewCNFNTWACWAction extends
		AbstractNewAutomatonAction<TwoWayAltAutomaton> {

	private static final long serialVersionUID = -407745938969146844L;

	public NewCNFNTWACWAction(Window win) {
		super(win, new CNFNTWACWCreator());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_C;
	}

	@Override
	public String getToolTip() {
		return "Create a new two-way alternating co-Büchi word automaton in CNF.";
	}

}
