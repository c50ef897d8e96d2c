/*
 * Builds a window's Help menu from three actions bound to that window, shown in the order they are
 * added.
 */
package org.pelrenex.goal.gui.menu;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.action.AboutAction;
import org.pelrenex.goal.gui.action.CheckUpdateAction;
import org.pelrenex.goal.gui.action.HelpContentsAction;

public class HelpMenu extends UIMenu {

	private static final long serialVersionUID = 3126288722692749384L;

	
	public HelpMenu(Window win) {
		super(win);
		
		this.setText("Help");
		
		this.add(new HelpContentsAction(win));
		
		this.add(new CheckUpdateAction(win));
		
		this.add(new AboutAction(win));
	}

	/**
	 * UIMenu's constructor calls this before any subclass field is initialised, so it returns a
	 * constant.
	 */
	@Override
	public int getMnemonic() {
		return KeyEvent.VK_H;
	}

}
