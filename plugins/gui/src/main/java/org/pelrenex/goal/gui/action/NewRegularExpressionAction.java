/*
 * Action that opens a new EditableRE, built by an RECreator, through the generic new-editable base
 * class. It adds only a keyboard mnemonic and a tooltip for the menu.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.logic.re.EditableRE;
import org.pelrenex.goal.core.logic.re.RECreator;
import org.pelrenex.goal.gui.Window;

public class NewRegularExpressionAction extends AbstractNewEditableAction<EditableRE> {

	private static final long serialVersionUID = -5798237058692901318L;
	
	public NewRegularExpressionAction(Window win) {
		super(win, new RECreator());
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_R;
	}
	
	public String getToolTip(){
		return "Create a new regular expression editor.";
	}

}
