/*
 * Toggles the property editor dialog from a menu and keeps the menu item's selected state in step
 * with whether that dialog is showing. execute flips the visibility of the dialog returned by
 * PropertyDialog.getDialog, and menuSelected copies its current visibility into SELECTED_KEY each
 * time the menu opens.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.PropertyDialog;

public class PropertyEditorAction extends WindowAction<Void> implements MenuListener {

	private static final long serialVersionUID = 8097590328491250740L;

	public PropertyEditorAction(Window win) {
		super(win, "Property Editor");
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_P;
	}

	@Override
	public String getToolTip() {
		return "Open the property editor.";
	}
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		PropertyDialog pdialog = PropertyDialog.getDialog(getWindow());
		// Each run inverts visibility: a hidden dialog is shown and a showing one is hidden.
		pdialog.setVisible(!pdialog.isVisible());
		return null;
	}

	@Override
	public void menuCanceled(MenuEvent e) {
		
	}

	@Override
	public void menuDeselected(MenuEvent e) {
		
	}

	@Override
	public void menuSelected(MenuEvent e) {
		PropertyDialog dialog = PropertyDialog.getDialog(getWindow());
		
		this.putValue(Action.SELECTED_KEY, dialog.isVisible());
	}
	
}
