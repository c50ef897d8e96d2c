/*
 * Creates one-way alternating co-Büchi word automata in DNF. It passes a new DNFACWCreator to the
 * generic new-automaton action, typed to AltAutomaton, and supplies mnemonic C and the tooltip
 * text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFACWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFACWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -5105675878956127372L;

	public NewDNFACWAction(Window win) {
		super(win, new DNFACWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_C;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating co-B\u00fcchi word automaton in DNF.";
	}
}
