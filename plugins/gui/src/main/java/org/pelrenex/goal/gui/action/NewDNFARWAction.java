/*
 * Creates one-way alternating Rabin word automata in DNF. It passes a new DNFARWCreator to the
 * generic new-automaton action, typed to AltAutomaton, and supplies mnemonic R and the tooltip
 * text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFARWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFARWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFARWAction(Window win) {
		super(win, new DNFARWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating Rabin word automaton in DNF.";
	}

}
