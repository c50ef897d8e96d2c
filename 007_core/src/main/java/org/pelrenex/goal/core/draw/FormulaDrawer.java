/*
 * Renders a formula holder's formula text as left-aligned lines in a bold 22-point monospaced font
 * and reports the area the text covers. draw both paints the text and refreshes the cached bounds,
 * so getBounds reflects the formula as of the last draw call.
 */
package org.pelrenex.goal.core.draw;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import org.pelrenex.goal.core.logic.FormulaHolder;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.util.Strings;

public class FormulaDrawer<T extends Logic> extends EditableDrawer<FormulaHolder<T>>{
	/**
	 * These hold the cached bounds and the wrapped string they were measured for. A different
	 * string makes draw measure again.
	 */
	private Rectangle rect = null;
	private String measured = null;
	
	public FormulaDrawer(FormulaHolder<T> obj) {
		super(obj);
	}
	
	@Override
	public void draw(Graphics2D g) {
		String formula =getObject().getFormulaString();
		formula = Strings.breakLine(formula, 18);
		String[] tokens = formula.split("\n");
		g.setFont(Font.decode("Monospaced-Bold-22"));
		g.setColor(Color.BLACK);
		
		FontMetrics metrics = g.getFontMetrics();

		// Bounds are measured on the first draw and again whenever the formula changes, so getBounds
		// returns null until draw has run once.
		if(rect == null || !formula.equals(measured)) {
			measured = formula;
			int x = 0;
			int y = 0;
			// Height is the line height times the line count, so three lines at height 26 give 78;
			// width is the widest line.
			int h = metrics.getHeight() * tokens.length;
			int w = 0;
			
			for(String token : tokens) {
				Rectangle2D r = metrics.getStringBounds(token, g);
				x = (int) Math.min(x, r.getMinX());
				y = (int) Math.min(y, r.getMinY());
				w = (int) Math.max(w, r.getWidth());
			}
			// The offsets match the drawing origin below, where x starts at 5 and the first
			// baseline sits at the ascent.
			rect = new Rectangle(x + 5, y + metrics.getAscent(), w, h);
		}
		
		int x = 5;
		int y = metrics.getAscent();
		for(String token : tokens){
			g.drawString(token, x, y);
			y += metrics.getHeight();
		}
	}
	
	@Override
	public Rectangle getBounds() {
		return rect;
	}
}
