/*
 * Base for drawers tied to an object, an anchor position and an optional visible rectangle.
 * moveToVisible pulls a box back inside that rectangle and does nothing when it is null.
 * drawBackground fills a box in the info background color at 95 percent opacity with a black
 * border, working on a copy of the graphics context.
 */
package org.pelrenex.goal.core.draw;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.pelrenex.goal.core.Preference;

public abstract class IdleDrawer<T> implements Drawer {
	
	private final T object;
	private final int min_x, min_y;
	private final Rectangle visible;
	
	public IdleDrawer(T obj, int x, int y, Rectangle r) {
		this.object = obj;
		this.min_x = x;
		this.min_y = y;
		this.visible = r;
	}
	
	protected T getObject() {
		return object;
	}
	
	protected int getX() {
		return min_x;
	}
	
	protected int getY() {
		return min_y;
	}
	
	protected Rectangle getVisible() {
		return visible;
	}
	
	protected void moveToVisible(Rectangle display) {
		if (visible != null) {
			double x = display.getMinX();
			double y = display.getMinY();
			double width = display.getWidth();
			double height = display.getHeight();
			
			// Far edges are clamped before near ones, so a box larger than the visible area ends
			// up aligned to its left or top. With visible x from 0 to 100, a box at x 90 and width
			// 30 moves to 70; one of width 150 goes to -50 and then to 0.
			if (x + width > visible.getMaxX()) x = visible.getMaxX() - width;
			if (x < visible.getMinX()) x = visible.getMinX();
			
			if (y + height > visible.getMaxY()) y = visible.getMaxY() - height;
			if (y < visible.getMinY()) y = visible.getMinY();
			
			display.setLocation((int) x, (int) y);
		}
	}

	protected void drawBackground(Graphics g, Rectangle rect) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(Preference.INFO_BACKGROUND);
		g2.setComposite(AlphaComposite
				.getInstance(AlphaComposite.SRC_OVER, 0.95f));
		g2.fill(rect);
		g2.setColor(Color.BLACK);
		g2.draw(rect);
		g2.dispose();
	}

}
