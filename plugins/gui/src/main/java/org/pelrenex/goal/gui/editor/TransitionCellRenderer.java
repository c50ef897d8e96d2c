/*
 * Renders a Transition entry as a single line of text built by getText. Other values keep the
 * default text.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.draw.DrawerUtils;

/**
 * Shows a transition of a list as "from --label--> to".
 */
public class TransitionCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = -6633470920318829167L;

	/**
	 * Package-private, so classes in this package can build the same text without a renderer.
	 */
	static String getText(Transition t) {
		// The endpoints use the states' string form, and the middle is the label as the drawer
		// utilities display it.
		return t.getFromState() + " --" + DrawerUtils.getInstance().getDisplayedLabel(t)
				+ "--> " + t.getToState();
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean selected, boolean focused) {
		super.getListCellRendererComponent(list, value, index, selected, focused);
		if (value instanceof Transition) {
			setText(getText((Transition) value));
		}
		return this;
	}

}
