package org.pelrenex.goal.gui.editor;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.pelrenex.goal.core.aut.StateSet;

/**
 * Shows an acceptance set of states, numbered from 1. With pairs, rows 2i and
 * 2i+1 are the left and right sets of pair i+1 (e.g. "E1", "F1"); otherwise
 * row i is set i+1 (e.g. "F1").
 */
public class AccSetCellRender extends DefaultListCellRenderer {

	private static final long serialVersionUID = 667968211L;

	private final boolean pairs;

	public AccSetCellRender(boolean pairs) {
		this.pairs = pairs;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean selected, boolean focused) {
		super.getListCellRendererComponent(list, value, index, selected, focused);
		String name = pairs ? ((index % 2 == 0 ? "E" : "F") + (index / 2 + 1))
				: ("F" + (index + 1));
		if (value instanceof StateSet) {
			setText(name + " = " + value);
		}
		return this;
	}

}
