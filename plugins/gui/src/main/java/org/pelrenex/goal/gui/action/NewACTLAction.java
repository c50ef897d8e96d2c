/*
 * Menu action for a new ACTL formula editor. It passes an ACTLCreator to AbstractNewEditableAction
 * and itself supplies only the mnemonic A and the tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.logic.actl.ACTLCreator;
import org.pelrenex.goal.core.logic.actl.ACTLFormula;
import org.pelrenex.goal.gui.Window;

public class NewACTLAction extends AbstractNewEditableAction<ACTLFormula> {

	private static final long serialVersionUID = -3435692385365067023L;

	public NewACTLAction(Window win) {
		super(win, new ACTLCreator());
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_A;
	}

	@Override
	public String getToolTip() {
		return "Create a new ACTL formula editor.";
	}
}
