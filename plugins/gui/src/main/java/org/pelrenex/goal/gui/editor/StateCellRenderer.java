/*
 * Renders a State entry as the image the drawer utilities make for it, with no text and its string
 * form as the tooltip. Other values keep the default rendering.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.draw.DrawerUtils;

/**
 * Shows a state of a list as it is drawn on the canvas.
 */
public class StateCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = 5046287743921157790L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean selected, boolean focused) {
		// The superclass call first sets the colors and default text; the State branch then
		// overrides them.
		super.getListCellRendererComponent(list, value, index, selected, focused);
		if (value instanceof State) {
			State s = (State) value;
			// A new icon is built from a fresh state image on every call.
			setIcon(new ImageIcon(DrawerUtils.getInstance().getStateImage(s, false)));
			setText("");
			setToolTipText(s.toString());
		}
		return this;
	}

}
