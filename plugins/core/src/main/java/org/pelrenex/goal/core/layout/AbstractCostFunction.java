package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;

/**
 * An abstract cost function keeping the name and the area of the layout.
 */
public abstract class AbstractCostFunction implements CostFunction {
	private String name = "";
	private Rectangle rect = null;

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Rectangle getRectangle() {
		return rect;
	}

	@Override
	public void setRectangle(Rectangle rect) {
		this.rect = rect;
	}

	@Override
	public String toString() {
		return name;
	}

}
