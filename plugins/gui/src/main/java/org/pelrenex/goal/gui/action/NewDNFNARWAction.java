/*
 * Sets up the alternating Rabin DNF action: the window and a new DNFNARWCreator are given to the
 * superclass, and this class supplies the mnemonic and tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFNARWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFNARWAction
		extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewDNFNARWAction(Window win) {
		super(win, new DNFNARWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'R' widens to 82, the code KeyEvent.VK_R uses.
		return 'R';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new alternating Rabin word automaton in DNF.";
	}

}
