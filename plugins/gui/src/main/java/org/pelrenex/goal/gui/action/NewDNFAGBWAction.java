/*
 * Creates one-way alternating generalized Büchi word automata in DNF. It passes a new
 * DNFAGBWCreator to the generic new-automaton action, typed to AltAutomaton, and supplies mnemonic
 * G and the tooltip text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFAGBWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFAGBWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFAGBWAction(Window win) {
		super(win, new DNFAGBWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_G;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating generalized B\u00fcchi automaton word in DNF.";
	}

}
