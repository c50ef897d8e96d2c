/*
 * Base for the application's menus: binds a menu to one window and, on every tab switch, enables
 * it according to isApplicable, which accepts every editor unless overridden.
 */
package org.pelrenex.goal.gui.menu;

import javax.swing.JMenu;

import org.pelrenex.goal.core.util.CoreUtil;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.TabSwitchedListener;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.editor.Editor;

public class UIMenu extends JMenu implements TabSwitchedListener {

	private static final long serialVersionUID = 4614347838285706806L;

	private Window window = null;
	
	public UIMenu(Window win) {
		// Subclasses supply a mnemonic through getMnemonic; the default of 0 sets none, and macOS
		// gets none.
		if (this.getMnemonic() > 0 && !CoreUtil.isMacOS()) {
			this.setMnemonic(this.getMnemonic());
		}
		window = win;
		window.addTabSwitchedListener(this);
	}
	
	public Window getWindow() {
		return window;
	}
	
	public boolean isApplicable(Editor<?> editor) {
		return true;
	}
	
	@Override
	public void tabSwitched(Tab tab) {
		Editor<?> editor = tab == null ? null : tab.getEditor();
		this.setEnabled(isApplicable(editor));
	}
	
}
