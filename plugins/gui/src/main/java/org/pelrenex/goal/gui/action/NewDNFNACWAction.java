/*
 * Sets up the alternating co-Büchi DNF action: the superclass receives the window and a new
 * DNFNACWCreator, and this class supplies the mnemonic and tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.DNFNACWCreator;
import org.pelrenex.goal.gui.Window;

public class NewDNFNACWAction
		extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -5105675878956127372L;

	public NewDNFNACWAction(Window win) {
		super(win, new DNFNACWCreator());
	}
	
	@Override
	public int getMnemonic() {
		// 'C' widens to 67, the value of KeyEvent.VK_C.
		return 'C';
	}
	
	@Override
	public String getToolTip() {
		return "Create a new alternating co-Büchi word automaton in DNF.";
	}

}
