/*
 * Sets up the alternating Muller DNF action: the window and a new DNFNAMWCreator go to the generic
 * superclass, and this class adds the mnemonic and tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFNAMWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFNAMWAction
		extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFNAMWAction(Window win) {
		super(win, new DNFNAMWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'M' widens to 77, the same as KeyEvent.VK_M.
		return 'M';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new alternating Muller word automaton in DNF.";
	}

}
