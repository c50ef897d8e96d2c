/*
 * Action that opens a new EditableORE, built by an ORECreator, through the generic new-editable
 * base class. It adds only a keyboard mnemonic and a tooltip.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.logic.ore.EditableORE;
import org.pelrenex.goal.core.logic.ore.ORECreator;
import org.pelrenex.goal.gui.Window;

public class NewOmegaRegularExpressionAction extends AbstractNewEditableAction<EditableORE> {

	private static final long serialVersionUID = -5868573606354855186L;

	public NewOmegaRegularExpressionAction(Window win) {
		super(win, new ORECreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_O;
	}
	
	public String getToolTip(){
		// The omega sign is written as a Unicode escape, so it shows correctly whatever the source
		// file encoding is.
		return "Create a new \u03C9-regular expression editor.";
	}

}
