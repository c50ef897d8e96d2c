package org.pelrenex.goal.core.draw;

import java.awt.Rectangle;

/**
 * A drawer that draws within a visible area.
 */
public abstract class AbstractDrawer implements Drawer {

	/**
	 * The visible area to draw in.
	 */
	protected Rectangle visible = new Rectangle();

	public Rectangle getVisible() {
		return visible;
	}

	public void setVisible(Rectangle r) {
		visible = r;
	}

}
