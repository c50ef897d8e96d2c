package org.pelrenex.goal.gui.editor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.pelrenex.goal.core.util.Pair;

/**
 * Shows an acceptance set of an HOA acceptance condition as its number, as in
 * the condition (e.g. Inf(0)), and its members.
 */
public class HanoiAccSetCellRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = -3830619573390542162L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean selected, boolean focused) {
		super.getListCellRendererComponent(list, value, index, selected, focused);
		if (value instanceof Pair) {
			Pair<?, ?> pair = (Pair<?, ?>) value;
			setText(pair.getLeft() + " = " + pair.getRight());
		}
		return this;
	}

}
