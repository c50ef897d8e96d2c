/*
 * Renders list cells for repository entries. The default renderer sets colours, font and selection
 * state first; then, for Entry values, the label text becomes the formula and the tooltip becomes
 * the description.
 */
package org.pelrenex.goal.core.repo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Shows an entry in a list by its formula, with its description as the tooltip.
 */
public class EntryCellRender extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1620436722165357218L;

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		Component comp = super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);
		if (comp instanceof JLabel && value instanceof Entry) {
			Entry e = (Entry) value;
			JLabel label = (JLabel) comp;
			label.setText(e.getFormula());
			String desc = e.getDescription();
			// The renderer component is reused from cell to cell, so passing null clears a tooltip
			// left over from an earlier cell and shows no empty tooltip.
			label.setToolTipText(desc == null || desc.isEmpty() ? null : desc);
		}
		return comp;
	}

}
