package org.pelrenex.goal.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders each list entry with its number in front, e.g. "1: a.gff". The number
 * of the entry at index i is start + i * step, taken modulo the given modulus
 * when it is positive (a modulus of 10 numbers ten entries 1, ..., 9, 0).
 */
public class IndexedListCellRender extends DefaultListCellRenderer {

	private static final long serialVersionUID = -5129371406126783190L;

	private int start;
	private int step;
	private int modulus;

	public IndexedListCellRender() {
		this(1, 1, 0);
	}

	public IndexedListCellRender(int start, int step, int modulus) {
		this.start = start;
		this.step = step;
		this.modulus = modulus;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		int number = start + index * step;
		if (modulus > 0) {
			number %= modulus;
		}
		return super.getListCellRendererComponent(list, number + ": " + value,
				index, isSelected, cellHasFocus);
	}

}
