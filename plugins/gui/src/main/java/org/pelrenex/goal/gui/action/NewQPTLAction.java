/*
 * Action that opens a new QPTLFormula, built by a QPTLCreator, through the generic new-editable
 * base class. It adds only a keyboard mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.logic.qptl.QPTLCreator;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.gui.Window;

public class NewQPTLAction extends AbstractNewEditableAction<QPTLFormula> {

	private static final long serialVersionUID = -8097265096838086167L;

	public NewQPTLAction(Window win) {
		super(win, new QPTLCreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_Q;
	}
	
	public String getToolTip(){
		return "Create a new QPTL formula editor.";
	}

}
