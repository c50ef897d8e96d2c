package org.pelrenex.goal.gui.pref;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;

/**
 * Base for panels that edit a Properties of type T. getOptions() builds a new object from the
 * current widget states, and reset() restores the widgets to the stored defaults.
 */
public abstract class OptionsPanel<T extends Properties> extends JPanel {

	private static final long serialVersionUID = 3137927692942179046L;

	/**
	 * These are shared and mutable across all subclasses, so changing them affects every panel.
	 * height fixes the height of struts from createHorizontalStrut.
	 */
	protected static int height = 25;
	protected static int width = 300;
	protected static int padding = 10;
	
	public abstract void reset();
	
	public abstract T getOptions();
	
	protected Border createBorder() {
		return BorderFactory.createEmptyBorder(10, 10, 10, 10);
	}
	
	/**
	 * All four sizes are pinned so BoxLayout neither stretches nor shrinks the strut. For example,
	 * width 10 gives a fixed 10 x 25 gap.
	 */
	protected Component createHorizontalStrut(int width) {
		Component comp = Box.createHorizontalStrut(width);
		Dimension d = new Dimension(width, height);
		comp.setSize(d);
		comp.setPreferredSize(d);
		comp.setMaximumSize(d);
		comp.setMinimumSize(d);
		return comp;
	}
	
	/**
	 * Create a vertical <code>Box</code> with Y-Axis alignment to containing
	 * all the other components.
	 * 
	 * @return the <code>Box</code> prepared for hosting sub-components.
	 */
	protected Box createYBox() {
		Box box = new Box(BoxLayout.Y_AXIS);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		return box;
	}
	
	/**
	 * Create a horizontal <code>Box</code> with X-Axis alignment to containing
	 * all the other components.
	 * 
	 * @return the <code>Box</code> prepared for hosting sub-components.
	 */
	protected Box createXBox() {
		Box box = new Box(BoxLayout.X_AXIS);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		return box;
	}

}
