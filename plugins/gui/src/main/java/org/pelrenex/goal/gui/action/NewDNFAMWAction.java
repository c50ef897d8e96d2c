/*
 * Creates one-way alternating Muller word automata in DNF. It passes a new DNFAMWCreator to the
 * generic new-automaton action, typed to AltAutomaton, and supplies mnemonic M and the tooltip
 * text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFAMWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFAMWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFAMWAction(Window win) {
		super(win, new DNFAMWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_M;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating Muller word automaton in DNF.";
	}

}
