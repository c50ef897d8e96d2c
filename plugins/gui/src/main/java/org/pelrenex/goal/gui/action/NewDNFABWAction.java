/*
 * Creates one-way alternating Büchi word automata in DNF. It passes a new DNFABWCreator to the
 * generic new-automaton action, typed to AltAutomaton, and supplies mnemonic B and the tooltip
 * text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFABWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFABWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFABWAction(Window win) {
		super(win, new DNFABWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_B;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating B\u00fcchi word automaton in DNF.";
	}

}
