/*
 * Shows the recent files from the GUI preferences, followed by open-all and clear-all actions. The
 * list is rebuilt at construction and again each time the menu opens, so preference changes appear
 * without recreating the menu.
 */
package org.pelrenex.goal.gui.menu;

import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.action.ClearAllRecentFileAction;
import org.pelrenex.goal.gui.action.OpenAllRecentFileAction;
import org.pelrenex.goal.gui.action.OpenRecentFileAction;
import org.pelrenex.goal.gui.action.WindowAction;
import org.pelrenex.goal.gui.pref.Preference;

public class RecentFileMenu extends UIMenu implements MenuListener {

	private static final long serialVersionUID = -7674248255902364330L;

	private WindowAction<?> open_all = null;
	private WindowAction<?> clear_all = null;
	
	
	public RecentFileMenu(Window win) {
		super(win);
		this.setText("Recent Files");
		open_all = new OpenAllRecentFileAction(win);
		clear_all = new ClearAllRecentFileAction(win);
		onInit();
		this.addMenuListener(this);
	}
	
	
	private void onInit() {
		this.removeAll();
		File[] recent = Preference.getRecentFiles();
		for (int i = 0; i < recent.length; i++) {
			// Numbers start at 1, e.g. the third file gets 3.
			this.add(new OpenRecentFileAction(getWindow(), recent[i], i + 1));
		}
		// The separator only divides the file entries from the two fixed actions, so it is left
		// out when the list is empty.
		if (recent.length > 0) {
			this.addSeparator();
		}
		
		this.add(open_all);
		this.add(clear_all);
	}
	
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_R;
	}

	@Override
	public void menuCanceled(MenuEvent e) { }

	@Override
	public void menuDeselected(MenuEvent e) { }

	@Override
	public void menuSelected(MenuEvent e) {
		onInit();
	}
}
