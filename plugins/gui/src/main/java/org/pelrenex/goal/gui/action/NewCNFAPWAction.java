/*
 * Menu action for a new alternating parity word automaton in CNF; AbstractNewAutomatonAction does
 * the work with a CNFAPWCreator.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.CNFAPWCreator;
import org.pelrenex.goal.gui.Window;

public class NewCNFAPWAction extends AbstractNewAutomatonAction<AltAutomaton> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewCNFAPWAction(Window win) {
		// The creator reaches the superclass constructor cast to the raw EditableCreator type.
		super(win, (EditableCreator) new CNFAPWCreator());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Create a new alternating parity word automaton in CNF.";
	}

}
