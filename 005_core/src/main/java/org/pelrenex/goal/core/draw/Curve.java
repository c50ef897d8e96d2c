package org.pelrenex.goal.core.draw;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.QuadCurve2D;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.util.Colors;

/**
 * This class makes quadratic curve outgoing from <i>(x1,y1)</i> to
 * <i>(x2,y2)</i>, with <i>(cx,cy)</i> serving as the control point.
 * <p>
 * The control point can be changed by
 * {@link #setControlPoint(double, double)} method, according to the
 * representation from {@link QuadCurve2D#setCurve(double, double, double, double, double, double)}.
 * 
 */
public class Curve {
	private QuadCurve2D curve = null;

	private String label = "";
	/**
	 * Set by drawString and emptied by drawLabel when there is no label, so label hit testing uses
	 * the box from the last draw. It stays empty until the label is first drawn.
	 */
	private Rectangle label_rect = new Rectangle();
	private Point2D start = null, end = null, control = null;
	/** The center point of start and end */
	private Point2D middle = null;
	/** The center point of control and middle */
	private Point2D peak = null;

	/**
	 * Half the side of the hit-test square around the pointer. Also the flatness below which a
	 * curve piece counts as straight.
	 */
	private int size = 2;
	private int length = 10;
	/**
	 * Half the opening angle of the arrow head, in radians. Each stroke is length pixels long.
	 */
	private double arrow_theta = 0.3;

	private final int LABEL_PADDING = 5;

	private boolean draw_curve = true;
	private boolean draw_label = true;

	private Color line_color = Colors.fromString(Preference
			.getPreference("LineColor"));
	private Color text_color = Colors.fromString(Preference
			.getPreference("TextColor"));
	private Stroke stroke = null;
	private int opacity = 100;

	/**
	 * Marks a self-loop, which uses its own rule for the side the label goes on.
	 */
	private boolean self = false;

	public Curve(boolean self, double x1, double y1, double cx, double cy,
			double x2, double y2) {
		this.self = self;

		this.start = new Point2D.Double(x1, y1);
		this.end = new Point2D.Double(x2, y2);
		this.control = new Point2D.Double(cx, cy);

		this.curve = new QuadCurve2D.Double(x1, y1, cx, cy, x2, y2);

		double mid_x = (x1 + x2) / 2;
		double mid_y = (y1 + y2) / 2;

		this.middle = new Point2D.Double(mid_x, mid_y);
		// For a quadratic curve this is the point at t = 0.5. Example: start (0,0), end (100,0),
		// control (50,40) give middle (50,0) and peak (50,20).
		this.peak = new Point2D.Double((cx + mid_x) / 2, (cy + mid_y) / 2);
	}

	
	public void setStroke(Stroke stroke) {
		this.stroke = stroke;
	}
	
	public Stroke getStroke() {
		return this.stroke;
	}
	
	/**
	 * Set the color of the line of this curve.
	 * 
	 * @param c
	 *            A nonnull <code>Color</code> object.
	 * 
	 * @see Color
	 */
	public void setLineColor(Color c) {
		if (c != null) {
			this.line_color = c;
		}
	}

	/**
	 * Set whether to show the curve/line itself.
	 * 
	 * @param b
	 *            <code>true</code> if the curve/line will be shown.
	 */
	public void setDrawCurve(boolean b) {
		this.draw_curve = b;
	}

	/**
	 * Set whether to show the label of this curve/line.
	 * 
	 * @param b
	 *            <code>true</code> if the label of this curve/line will be
	 *            shown.
	 */
	public void setDrawLabel(boolean b) {
		this.draw_label = b;
	}

	/**
	 * Set the <code>String</code> label of this curve/line
	 * 
	 * @param label
	 *            A <code>String</code> as label, preferably nonempty.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public void setOpacity(int i) {
		this.opacity = i;
	}

	/**
	 * Set the control point of this curve.
	 * 
	 * @param cx
	 *            X coordinate of control point.
	 * @param cy
	 *            Y coordinate of control point.
	 */
	public void setControlPoint(double cx, double cy) {
		control.setLocation(cx, cy);
		peak.setLocation((cx + middle.getX()) / 2, (cy + middle.getY()) / 2);
		// The curve takes the coordinates at call time, so it must be reset after every change to
		// control.
		curve.setCurve(start, control, end);
	}

	/**
	 * <p>
	 * Draw this curve on given grahpics 2D context <code>g</code>. The method
	 * creates an alpha composition surface for rendering, with alpha
	 * composition value taken from the opacity of this curve.
	 * </p>
	 * <p>
	 * A duplicate of <code>g</code> is made first to work with, so the
	 * color and composition of <code>g</code> stay unchanged.
	 * </p>
	 * 
	 * @param g
	 *            A graphics 2D context to which this curve is rendered on.
	 */
	public void draw(Graphics2D g) {
		Graphics2D g2d = (Graphics2D) g.create();
		// Opacity is a percentage: 100 is fully opaque and 50 is half. AlphaComposite rejects
		// alpha outside 0 to 1, so values above 100 or below 0 throw.
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				this.opacity / 100.0f));

		if (draw_curve) {
			drawCurve(g2d);
			drawArrow(g2d);
		}
		if (draw_label) {
			drawLabel(g2d);
		}

		if (Preference.UIDEBUG) {
			g2d.setColor(Color.PINK);
			g2d.drawRect((int) start.getX() - 2, (int) start.getY() - 2, 4, 4);
			g2d.drawRect((int) end.getX() - 2, (int) end.getY() - 2, 4, 4);
		}
		
		g2d.dispose();
	}

	/**
	 * Draw the curve/line only, using the line color.
	 * 
	 * @param g
	 */
	private void drawCurve(Graphics2D g) {
		g.setColor(line_color);
		Stroke original_stroke = g.getStroke();
		if (this.stroke != null){
			g.setStroke(stroke);
		} 
		g.draw(curve);
		// The stroke is restored so that the arrow head and label are drawn with the context's own
		// stroke.
		g.setStroke(original_stroke);
	}

	/**
	 * Draw the arrow head only, using the line color.
	 * 
	 * @param g
	 */
	private void drawArrow(Graphics2D g) {
		g.setColor(line_color);
		// The x difference is passed first, so the angle is measured from the y axis, matching sin
		// for x and cos for y below. The two strokes lie arrow_theta either side of the line from
		// end toward control.
		double angle = Math.atan2(control.getX() - end.getX(), control.getY()
				- end.getY())
				- arrow_theta;
		double x = end.getX() + length * Math.sin(angle);
		double y = end.getY() + length * Math.cos(angle);
		g.drawLine((int) x, (int) y, (int) end.getX(), (int) end.getY());
		angle += 2 * arrow_theta;
		x = end.getX() + length * Math.sin(angle);
		y = end.getY() + length * Math.cos(angle);
		g.drawLine((int) x, (int) y, (int) end.getX(), (int) end.getY());
	}

	/**
	 * Draw the text label only, using current text color.
	 * <p>
	 * Note: this method does not save the font, stroke states for given
	 * graphics context <code>g</code>.
	 * </p>
	 * 
	 * @param g
	 *            the graphics context of text rendering.
	 */
	private void drawLabel(Graphics2D g) {
	    
		// Nothing is drawn, and label_rect is emptied so no stale box is hit.
		if (label == null || label.equals("")) {
			label_rect.setBounds(0, 0, 0, 0);
			return;
		}
		
		double dx = end.getX() - start.getX();
		double dy = end.getY() - start.getY();
		int textHeight = g.getFontMetrics().getAscent();

		if (Preference.UIDEBUG) {
			g.setColor(Color.CYAN);
			g.drawRect((int) middle.getX() - 2, (int) middle.getY() - 2, 4, 4);
			g.setColor(Color.ORANGE);
			g.drawRect((int) peak.getX() - 2, (int) peak.getY() - 2, 4, 4);
			g.setColor(Color.MAGENTA);
			g.drawRect((int) peak.getX() - 2, (int) peak.getY() - textHeight
					- 2, 4, 4);
		}

		double theta = Math.atan2(dy, dx);

		Graphics2D g2d = (Graphics2D) g.create();
		AffineTransform transform = g2d.getTransform();
		transform.translate(peak.getX(), peak.getY());
		transform.rotate(theta);
		// The extra half turn keeps the text upright for leftward edges. It also reverses the
		// local y axis, so the offsets below differ by branch.
		if (dx < 0) {
			transform.rotate(Math.PI);
		}

		// Offset of the label from the curve, perpendicular to its direction
		int dt = 0;
		if (self) {
			if ((dx < 0 && peak.getY() < middle.getY())
					|| (dy > 0 && peak.getX() > middle.getX())) {
				dt = -textHeight - 2;
			} else {
				dt = 2;
			}
		} else {
			if (dx < 0) {
				dt = 2 + 0;
			} else {
				dt = -textHeight - 2;
			}
		}
		transform.translate(0, dt);
		g2d.setTransform(transform);

		g2d.setColor(Colors.fromString(Preference.getPreference("TextColor")));
		drawString(g2d, label, new Point2D.Double(0, 0));
		g2d.dispose();
	}

	private void drawString(Graphics2D g, String str, Point2D center) {
		int textWidth = Math.max((int) g.getFontMetrics().getStringBounds(str,
				g).getWidth(), 0);
		int textHeight = g.getFontMetrics().getAscent();

		double x = center.getX() - (textWidth >> 1);
		double y = center.getY() - (textHeight >> 1);
		double baseline = center.getY() + (textHeight >> 1) + LABEL_PADDING;

		if (Preference.UIDEBUG) {
			g.setColor(Color.RED);
			g.drawRect((int) x, (int) y, textHeight, textHeight);
		}
		
		g.setColor(text_color);
		g.drawString(str, (int) x, (int) baseline);

		// Only the top-left corner is mapped through the transform. Width and height are stored
		// unrotated, so a rotated label gets an axis-aligned box at that corner.
		AffineTransform transform = g.getTransform();
		Point2D p = transform.transform(new Point2D.Double(x, y),
				new Point2D.Double());
		label_rect.setRect(p.getX(), p.getY(), textWidth, textHeight);
	}

	/**
	 * Tests a 4 by 4 square centered on p. The label and the curve count only while they are
	 * drawn.
	 */
	public boolean intersects(Point2D p) {
		Rectangle r = new Rectangle((int) p.getX() - size, (int) p.getY()
				- size, size << 1, size << 1);

		if ((draw_label && label_rect.intersects(r))
				|| (draw_curve && intersects(curve, r))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * QuadCurve2D.intersects tests the area the curve encloses with its chord, so the curve is
	 * split until the pieces are nearly straight. Each split cuts flatness about fourfold, so the
	 * recursion stays shallow.
	 */
	private boolean intersects(QuadCurve2D c, Rectangle r) {
		if (!c.intersects(r))
			return false;
		if (c.getFlatness() < size)
			return true;

		QuadCurve2D.Double f1 = new QuadCurve2D.Double();
		QuadCurve2D.Double f2 = new QuadCurve2D.Double();
		c.subdivide(f1, f2);

		if (intersects(f1, r) || intersects(f2, r)) {
			return true;
		}

		return false;
	}

	public Rectangle getBounds() {
		Rectangle rect = new Rectangle((int) peak.getX(), (int) peak.getY(), 1, 1);
		rect.add(start);
		rect.add(end);
		// Both sides are at least 4, so a straight horizontal or vertical edge still has an area
		// to hit.
		if (rect.getHeight() <= 4) {
			rect.setSize(rect.width, 4);
		}
		if (rect.getWidth() <= 4) {
			rect.setSize(4, rect.height);
		}
		
		return rect;
	}
}
