/*
 * Saves every tab of the window in turn, then reselects the tab that was active before the loop.
 */
package org.pelrenex.goal.gui.action;

import javax.swing.Icon;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;

public class SaveAllAction extends EditableAction<Editable, Void> {

	private static final long serialVersionUID = 5153916799362685809L;

	public SaveAllAction(Window win) {
		super(win, "Save All");
	}

	@Override
	public String getToolTip() {
		return "Save all objects.";
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("Nuvola/saveall_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("Nuvola/saveall_16x16.png");
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Window win = getWindow();
		Tab active = win.getActiveTab();
		// Each tab is made active before its save runs. Once every save has returned, the tab
		// captured in active is reselected, so the user ends on the same tab.
		for (Tab tab : win.getTabs()) {
			win.setActiveTab(tab);
			tab.save();
		}
		win.setActiveTab(active);
		return null;
	}

}
