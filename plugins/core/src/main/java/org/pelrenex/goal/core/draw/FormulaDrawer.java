/*
 * Paints a holder's formula as wrapped lines of bold 22-point monospaced black text. Drawing
 * starts 5 pixels from the left, with the first baseline at the font ascent and one line height
 * between rows. The box the text covers is remembered for getBounds.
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

public class FormulaDrawer<T extends Logic> extends EditableDrawer<FormulaHolder<T>> {
	
	private Rectangle rect = null;
	private String measured = null;
	
	public FormulaDrawer(FormulaHolder<T> obj) {
		super(obj);
	}

	@Override
	public void draw(Graphics2D g) {
		String formula = getObject().getFormulaString();
		
		// Strings.wrap breaks the formula at width 18, and each newline-separated piece is drawn
		// as its own row.
		formula = Strings.wrap(formula, 18);
		String[] tokens = formula.split("\n");
		
		g.setFont(Font.decode("Monospaced-Bold-22"));
		g.setColor(Color.BLACK);
		FontMetrics metrics = g.getFontMetrics();
		
		// Bounds are computed on the first draw and again whenever the formula changes, and
		// getBounds returns null before any draw.
		if (rect == null || !formula.equals(measured)) {
			measured = formula;
			int x = 0, y = 0, h = metrics.getHeight() * tokens.length, w = 0;
			
			for (String token : tokens) {
				Rectangle2D r = metrics.getStringBounds(token, g);
				x = (int) Math.min(x, r.getMinX());
				y = (int) Math.min(y, r.getMinY());
				w = (int) Math.max(w, r.getWidth());
			}
			
			// Offsets match the drawing origin. y starts at 0 and only goes lower, to the highest
			// bound above the baseline, so adding the ascent lines the box top up with the text.
			// The height is one line height per row.
			rect = new Rectangle(x + 5, y + metrics.getAscent(), w, h);
		}

		int x = 5;
		int y = metrics.getAscent();
		
		for (String token : tokens) {
			g.drawString(token, x, y);
			y += metrics.getHeight();
		}
	}

	@Override
	public Rectangle getBounds() {
		return this.rect;
	}
	
}
