/*
 * Each time it opens, rebuilds one move action per other open window, each enabled only if it
 * applies to the active tab. With no active editor or only one window, the menu is disabled
 * instead and its previous items are left as they were.
 */
package org.pelrenex.goal.gui.menu;

import java.util.Collection;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.action.MoveTabAction;

public class MoveToMenu extends UIMenu implements MenuListener {

	private static final long serialVersionUID = 5874036544991063366L;

	
	public MoveToMenu(Window win) {
		super(win);
		this.setText("Move Tab To...");
		this.addMenuListener(this);
	}

	@Override
	public void menuCanceled(MenuEvent e) { }

	@Override
	public void menuDeselected(MenuEvent e) { }

	@Override
	public void menuSelected(MenuEvent e) {
		Window win = this.getWindow();
		
		Collection<Window> wins = Window.getAllWindows();
		if (win.getActiveEditor() != null && wins.size() > 1) {
			this.setEnabled(true);
			this.removeAll();
			for (Window w : wins) {
				if (w != win) {
					MoveTabAction action = new MoveTabAction(win, w);
					action.setEnabled(action.isApplicable(win.getActiveTab()));
					this.add(action);
				}
			}
		} else {
			this.setEnabled(false);
		}
	}
}
