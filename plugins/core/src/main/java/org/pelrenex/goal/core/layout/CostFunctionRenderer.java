package org.pelrenex.goal.core.layout;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * The cell renderer showing the name of cost functions.
 */
public class CostFunctionRenderer extends DefaultListCellRenderer {

	private static final long serialVersionUID = -2632593439717873867L;

	private boolean add_index = false;

	/**
	 * Returns whether indices are added in front of cost function names.
	 * 
	 * @return whether indices are added in front of cost function names.
	 */
	public boolean isAddIndex() {
		return add_index;
	}

	/**
	 * Specifies whether indices are added in front of cost function names.
	 * 
	 * @param b
	 *            whether indices are added in front of cost function names.
	 */
	public void setAddIndex(boolean b) {
		this.add_index = b;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {

		Component comp = super.getListCellRendererComponent(list, value, index,
				isSelected, cellHasFocus);

		// Only CostFunction values shown in a JLabel are relabelled. Other values keep the text
		// set by the superclass.
		if (comp instanceof JLabel) {
			if (value instanceof CostFunction) {
				JLabel label = (JLabel) comp;
				CostFunction cost = (CostFunction) value;

				// With indices on, the first row (index 0) reads "0. " followed by the name.
				String prefix = add_index ? index + ". " : "";

				label.setText(prefix + cost.getName());
			}
		}

		return comp;
	}

}
