/*
 * Action that creates a random QPTLFormula through a RandomQPTLCreator, which is given the owning
 * window, using the generic new-editable base class. Besides a mnemonic and a tooltip, it supplies
 * large and small black-dice icons loaded through UIPlugin. It does no post-processing of its own.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Icon;

import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.gui.RandomQPTLCreator;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;

public class NewRandomQPTLAction extends AbstractNewEditableAction<QPTLFormula> {

	private static final long serialVersionUID = 7660430240607888991L;
	
	public NewRandomQPTLAction(Window win){
		super(win, new RandomQPTLCreator(win));
	}
	
	public int getMnemonic(){
		return KeyEvent.VK_R;
	}
	
	public String getToolTip(){
		return "Create a random QPTL formula.";
	}
	
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Nuvola/black_dice_24x24.png");
	}
	
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/black_dice_16x16.png");
	}

}
