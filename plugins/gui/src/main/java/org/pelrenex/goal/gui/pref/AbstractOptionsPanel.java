/*
 * Base Swing panel for an options page that edits a Properties subtype, with shared sizing values
 * and helpers for a padded border and fixed-size gaps.
 */
package org.pelrenex.goal.gui.pref;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.pelrenex.goal.core.Properties;

public abstract class AbstractOptionsPanel<T extends Properties> extends
		JPanel {
	
	private static final long serialVersionUID = 3137927692942179046L;
	
	/**
	 * Static and non-final, so any change affects every panel subclass.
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
	 * Pins the strut to the given width and the shared row height by setting all four sizes, so
	 * layouts cannot stretch it; the parameter shadows the static width.
	 */
	protected Component createHorizontalStrut(int width) {
		Component comp = Box.createHorizontalStrut(width);
		Dimension d = new Dimension(width, AbstractOptionsPanel.height);
		comp.setSize(d);
		comp.setPreferredSize(d);
		comp.setMaximumSize(d);
		comp.setMinimumSize(d);
		return comp;
	}
}
