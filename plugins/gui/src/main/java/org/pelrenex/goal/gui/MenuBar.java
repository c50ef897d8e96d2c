/*
 * Builds a window's menu bar from MenuFactory's menus and puts the help menu last.
 */
package org.pelrenex.goal.gui;

import javax.swing.Box;
import javax.swing.JMenuBar;

import org.pelrenex.goal.gui.menu.HelpMenu;
import org.pelrenex.goal.gui.menu.MenuFactory;

public class MenuBar extends JMenuBar {

	private static final long serialVersionUID = -337921956050259324L;
	
	public MenuBar(Window win) {
		super();
		MenuFactory.insertMenus(win, this);
		
		// The glue takes the spare width, pushing the help menu to the far end.
		this.add(Box.createGlue());
		this.add(new HelpMenu(win));
	}
	
}
