/*
 * Creates one-way alternating parity word automata in DNF. It passes a new DNFAPWCreator to the
 * generic new-automaton action, typed to AltAutomaton, and supplies mnemonic P and the tooltip
 * text.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFAPWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFAPWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFAPWAction(Window win) {
		super(win, new DNFAPWCreator());
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating parity word automaton in DNF.";
	}

}
