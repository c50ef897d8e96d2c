/*
 * Lists one item per layout from LayoutRepository and gives the menu-shortcut-plus-L accelerator
 * only to the item whose layout matches the LayoutAlgorithm preference. The constructor adds the
 * items and sets the accelerator once. After that, change events for that preference key rerun the
 * same scan, so the shortcut follows the current choice.
 */
package org.pelrenex.goal.gui.menu;

import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.layout.Layout;
import org.pelrenex.goal.core.layout.LayoutRepository;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.action.LayoutAction;

public class LayoutMenu extends UIMenu implements PropertyChangeListener {


	private static final long serialVersionUID = -3657791882955188004L;

	
	public LayoutMenu(Window win) {
		super(win);
		
		this.setText("Layout");
		
		// Listening on the shared preference store lets a layout choice made elsewhere move the
		// shortcut here.
		Preference.addPropertyChangeListener(this);
		
		for (Layout layout : LayoutRepository.getLayouts()) {
			this.add(new JMenuItem(new LayoutAction(win, layout)));
		}
		
		updateAccelerators();
	}

	@Override
	public int getMnemonic() {
		return KeyEvent.VK_L;
	}

	private void updateAccelerators() {
		int count = this.getItemCount();
		for (int i = 0; i < count; i++) {
			JMenuItem item = this.getItem(i);
			Action action = item.getAction();
			if (action != null) {
				if (action instanceof LayoutAction) {
					LayoutAction la = (LayoutAction)action;
					// Matching is by the layout's canonical class name: the item whose layout
					// class name equals the preference value gets the shortcut, and every other
					// LayoutAction item has it cleared.
					if (la.getLayout().getClass().getCanonicalName().equals(Preference.getPreference("LayoutAlgorithm"))) {
						la.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(
								KeyEvent.VK_L, UIUtil.getMenuShortcutKeyMask()));
					} else {
						la.putValue(Action.ACCELERATOR_KEY, null);
					}
				}
			}
		}
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Other preference keys are ignored.
		if (e.getPropertyName().equals("LayoutAlgorithm")) {
			updateAccelerators();
		}
	}
	
	
	
}
