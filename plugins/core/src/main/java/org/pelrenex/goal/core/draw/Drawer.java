/*
 * Something that paints itself onto a Graphics2D context.
 */
package org.pelrenex.goal.core.draw;

import java.awt.Graphics2D;

public interface Drawer {
	
	public void draw(Graphics2D g);

}
