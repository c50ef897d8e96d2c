/*
 * Tool that opens a NewDialog for the window. execute shows it and returns null, and isApplicable
 * accepts every tab, including none.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.NewDialog;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;

/**
 * This tool creates the new editable tab.
 */
public class NewEditableTool extends Tool<FSA> implements ActionListener {

	private static final long serialVersionUID = 3663837630751450462L;

	/**
	 * Create an instance of NewEditableTool.
	 * 
	 * @param win The parent window.
	 */
	public NewEditableTool(Window win) {
		super(win, "New Object", new JButton());
	}

	@Override
	public boolean isApplicable(Tab tab) {
		return true;
	}

	@Override
	public String getToolTip() {
		return "Create a new object.";
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Nuvola/new_document_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/new_document_16x16.png");
	}

	@Override
	public Void execute(ProgressDialog dialog){
		// The dialog is created anew on each execution, so no state carries over between uses.
		NewDialog d = new NewDialog(getWindow());
		d.setVisible(true);
		return null;
	}

}
