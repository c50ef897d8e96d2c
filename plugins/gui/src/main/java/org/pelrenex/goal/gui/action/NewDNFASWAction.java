/*
 * Creates one-way alternating Streett word automata in DNF. It passes a new DNFASWCreator to the
 * generic new-automaton action, typed to AltAutomaton, and supplies mnemonic S and the tooltip
 * text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFASWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFASWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFASWAction(Window win) {
		super(win, new DNFASWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_S;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating Streett word automaton in DNF.";
	}

}
