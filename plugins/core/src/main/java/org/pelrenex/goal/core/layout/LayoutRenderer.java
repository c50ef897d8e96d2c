/*
 * A Swing list-cell renderer that shows Layout entries by their getName, optionally prefixed with
 * the zero-based row index, as in "0. Name". Values that are not Layout objects keep the default
 * rendering.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

public class LayoutRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = -196773683122437220L;

    /**
     * When set, row index 2 is shown as "2. " followed by the name.
     */
    private boolean add_index = false;

    public boolean isAddIndex() {
        return add_index;
    }

    public void setAddIndex(boolean b) {
        add_index = b;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        // The default component is configured first, so selection and focus colours still apply;
        // only the text is replaced.
        if (comp instanceof JLabel && value instanceof Layout) {
            JLabel label = (JLabel) comp;
            Layout layout = (Layout) value;

            String prefix = add_index ? (index + ". ") : "";
            label.setText(prefix + layout.getName());
        }
        return comp;
    }
}
