package org.pelrenex.goal.gui.editor;

/**
 * The renderer of the graphic-component lists; it shows them as
 * {@link GraphComponentCellRenderer} does.
 */
public class GraphicComponentCellRenderer extends GraphComponentCellRenderer {

}
