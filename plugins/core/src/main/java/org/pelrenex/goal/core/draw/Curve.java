/*
 * Draws a directed quadratic curve between two points, with an arrowhead at the end point and a
 * rotated text label near the curve's midpoint, and tests whether a point hits it. The constructor
 * derives the chord midpoint and the peak from the end points and control point, and
 * setControlPoint moves the control point, curve and peak together so they stay consistent. draw
 * paints on a copy of the given graphics context with the opacity applied. As a side effect,
 * drawLabel records where the label landed in label_rect, so intersects can only match the label
 * after it has been drawn.
 */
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

public class Curve {

	private QuadCurve2D curve = null;

	private String label = "";

	/**
	 * Holds the label's last drawn area in device space; it is written by drawString and cleared
	 * by drawLabel, and intersects reads it for hit testing.
	 */
	private Rectangle label_rect = new Rectangle();

	private Point2D start = null;
	private Point2D end = null;
	private Point2D control = null;

	/**
	 * The center of the curve
	 */
	private Point2D middle = null;

	/**
	 * The peak of the curve, where we should put the label.
	 */
	private Point2D peak = null;

	/**
	 * Half-width of the hit-test square around a point, and also the flatness limit below which a
	 * sub-curve counts as a hit.
	 */
	private int size = 2;

	/**
	 * Length in pixels of each arrowhead barb, and the angle in radians between each barb and the
	 * line toward the control point.
	 */
	private int length = 10;
	private double arrow_theta = 0.3;

	/**
	 * Padding from the curve's peak and the text
	 */
	private final int LABEL_PADDING = 5;

	private boolean draw_curve = true, draw_label = true;

	private Color line_color = Colors.fromString(Preference.getPreference("DefaultLineColor"));

	private Color text_color = Colors.fromString(Preference.getPreference("DefaultTextColor"));
	
	private Stroke stroke = null;

	/**
	 * Percentage from 0 to 100; draw divides it by 100 to get the alpha, and AlphaComposite
	 * rejects an alpha outside 0..1.
	 */
	private int opacity = 100;

	/**
	 * Is this a self loop?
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
		// The average of the midpoint and the control point is the quadratic's point at t = 0.5.
		// For example, start (0,0), end (100,0) and control (50,-40) give middle (50,0) and peak
		// (50,-20).
		this.peak = new Point2D.Double((cx + mid_x) / 2, (cy + mid_y) / 2);
	}
	
	public void setStroke(Stroke stroke){
		this.stroke = stroke;
	}
	
	public Stroke getStroke(){
		return stroke;
	}
	
	public void setLineColor(Color c) {
		if(c != null){
			this.line_color = c;
		}
	}

	public Color getLineColor() {
		return line_color;
	}

	public void setLineVisible(boolean b) {
		this.draw_curve = b;
	}

	public boolean isLineVisible() {
		return this.draw_curve;
	}

	public void setLabelVisible(boolean b) {
		this.draw_label = b;
	}

	public boolean isLabelVisible() {
		return this.draw_label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return this.label;
	}

	public void setOpacity(int i) {
		this.opacity = i;
	}

	public int getOpacity() {
		return this.opacity;
	}
	
	public Color getTextColor() {
		return text_color;
	}

	public void setTextColor(Color color) {
		text_color = color;
	}

	public Point2D getStartPoint() {
		return start;
	}

	public Point2D getEndPoint() {
		return end;
	}

	public Point2D getControlPoint() {
		return control;
	}

	public void setControlPoint(double cx, double cy) {
		this.control.setLocation(cx, cy);
		// The start and end points do not move, so middle stays valid and only the peak needs
		// recomputing.
		this.curve.setCurve(start, control, end);
		this.peak.setLocation((cx + middle.getX()) / 2, (cy + middle.getY()) / 2);
	}

	/**
	 * Gets the rotation needed for the text.
	 */
	public double getLabelRotation() {
		double dx = end.getX() - start.getX();
		double dy = end.getY() - start.getY();

		double theta = Math.atan2(dy, dx);

		// Adds a half turn when the chord runs right to left, so the text stays upright. For
		// example, start (100,0) and end (0,0) give atan2 = π, which becomes 2π, the same as no
		// rotation.
		if (dx < 0) {
			theta += Math.PI;
		}

		return theta;
	}

	public Point2D getLabelPosition() {
		return peak;
	}

	/**
	 * Returns the shift along the rotated y axis; drawLabel passes the font height as ascent. For
	 * a plain curve with a height of 12, a chord running left to right gives -12-2+5 = -9, which
	 * lifts the text above the line, and a chord running right to left gives 7.
	 */
	public double getLabelYOffset(int ascent){
		double dx = end.getX() - start.getX();
		double dy = end.getY() - start.getY();

		int dt;
		// If this is a self-loop and the label is on top, we need to adjust it.
		if (self && ((dx < 0 && peak.getY() < middle.getY()) || ((dy > 0 && peak.getX() > middle.getX())))){
			dt = -ascent - 2;
		} else if (self) {
			dt = 2;
		} else {
			if (dx < 0) {
				dt = 2;
			} else {
				dt = -ascent - 2;
			}
		}
		dt += LABEL_PADDING;
		
		return dt;
	}
	
	public void draw(Graphics2D g) {
		// Works on a copy so that the composite, colour and transform changes never reach the
		// caller's context.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				(float) opacity / 100));

		if (draw_curve) {
			drawCurve(g2d);
			// The arrowhead is drawn only together with the line.
			drawArrow(g2d);
		}
		if (draw_label) {
			drawLabel(g2d);
		}

		if(Preference.UIDEBUG){
			g2d.setColor(Color.PINK);
			g2d.drawRect((int) start.getX() - 2, (int) start.getY() - 2, 4, 4);
			g2d.drawRect((int) end.getX() - 2, (int) end.getY() - 2, 4, 4);
		}
		
		g2d.dispose();
	}

	private void drawCurve(Graphics2D g) {
		g.setColor(line_color);
		Stroke original_stroke = g.getStroke();
		if(stroke != null){
			g.setStroke(stroke);
		}
		g.draw(curve);
		// Restores the stroke so that the arrowhead is drawn with the context's own stroke.
		g.setStroke(original_stroke);
	}

	private void drawArrow(Graphics2D g) {
		g.setColor(line_color);

		// The arguments are swapped so that sin gives x and cos gives y. The angle points from the
		// end toward the control point, which is the curve's tangent at the end, and is offset by
		// ±arrow_theta. For example, control (0,-10) and end (0,0) give π-0.3, putting the first
		// barb tip near (2.96,-9.55).
		double angle = Math.atan2(control.getX() - end.getX(),
				control.getY() - end.getY())
				- arrow_theta;

		double x = end.getX() + length * Math.sin(angle);
		double y = end.getY() + length * Math.cos(angle);
		g.drawLine((int) x, (int) y, (int) end.getX(), (int) end.getY());

		angle += 2 * arrow_theta;

		x = end.getX() + length * Math.sin(angle);
		y = end.getY() + length * Math.cos(angle);
		g.drawLine((int) x, (int) y, (int) end.getX(), (int) end.getY());
	}

	private void drawLabel(Graphics2D g) {
		if (label == null || label.equals("")) {
			// Clears the stored area so that an empty label leaves no stale hit region.
			label_rect.setBounds(0, 0, 0, 0);
			return;
		}

		int textHeight = g.getFontMetrics().getHeight();

		if (Preference.UIDEBUG) {
			// Draw the middle of the curve
			g.setColor(Color.CYAN);
			g.drawRect((int) middle.getX() - 2, (int) middle.getY() - 2, 4, 4);

			// Draw the peak of the curve
			g.setColor(Color.ORANGE);
			g.drawRect((int) peak.getX() - 2, (int) peak.getY() - 2, 4, 4);

			// Draw the text
			g.setColor(Color.MAGENTA);
			g.drawRect((int) peak.getX() - 2,
					(int) peak.getY() - textHeight - 2, 4, 4);
		}

		// Use the affine transform to make the label rotated.	
		double theta =  getLabelRotation();
		Point2D cp = getLabelPosition();
		double offset = getLabelYOffset(textHeight);

		Graphics2D g2d = (Graphics2D) g.create();
		AffineTransform transform = g2d.getTransform();
		// The translate, rotate, translate order moves to the peak and aligns the axes with the
		// chord, so the offset is applied perpendicular to the chord.
		transform.translate(cp.getX(), cp.getY());
		transform.rotate(theta);
		transform.translate(0, offset);
		g2d.setTransform(transform);

		// Draw the label.
		g2d.setColor(Colors.fromString(Preference.getPreference("DefaultTextColor")));
		drawString(g2d, label, new Point2D.Double(0, 0));

        g2d.dispose();
	}

	private void drawString(Graphics2D g, String str, Point2D center) {
		int textWidth = Math.max((int) g.getFontMetrics()
				.getStringBounds(str, g).getWidth(), 0);
		int textHeight = g.getFontMetrics().getAscent();

		// Centres the text on the origin horizontally and sets the baseline half an ascent below
		// it, so the glyphs straddle the origin vertically.
		double x = center.getX() - (textWidth >> 1);
		double y = center.getY() - (textHeight >> 1);
		double baseline = center.getY() + (textHeight >> 1);

		if (Preference.UIDEBUG) {
			g.setColor(Color.RED);
			g.drawRect((int) x, (int) y, textHeight, textHeight);
		}

		g.setColor(text_color);
		g.drawString(str, (int) x, (int) baseline);

		AffineTransform transform = g.getTransform();
		// Only the top-left corner is mapped into device space; the width and ascent stay in the
		// label's own axes, so for a rotated label the stored rectangle is axis-aligned and
		// approximate.
		Point2D p = transform.transform(new Point2D.Double(x, y),
				new Point2D.Double());

		label_rect.setRect(p.getX(), p.getY(), textWidth, textHeight);
	}

	public boolean intersects(Point2D p) {
		// Builds a square 2*size pixels wide centred on p.
		Rectangle r = new Rectangle((int)p.getX() - size, (int) p.getY()
				- size, size << 1, size << 1);

		if ((draw_label && label_rect.intersects(r))
				|| (draw_curve && intersects(curve, r))) {
			return true;
		}
		return false;
	}

	/**
	 * A coarse test against the curve's shape is followed by halving the curve at t = 0.5 until a
	 * piece is flatter than size pixels, so only pieces that pass the coarse test are refined.
	 */
	private boolean intersects(QuadCurve2D c, Rectangle r) {
		if (!c.intersects(r)) {
			return false;
		}

		if (c.getFlatness() < size) {
			return true;
		}

		QuadCurve2D.Double f1 = new QuadCurve2D.Double();
		QuadCurve2D.Double f2 = new QuadCurve2D.Double();

		c.subdivide(f1, f2);

		if (intersects(f1, r) || intersects(f2, r)) {
			return true;
		} else {
			return false;
		}
	}

	public Rectangle getBounds() {
		// Starts from a 1×1 box at the peak and grows it to cover both end points. Each side is
		// then raised to at least 4 pixels, so a straight horizontal or vertical curve still has
		// some area.
		Rectangle rect = new Rectangle((int)peak.getX(), (int)peak.getY(), 1, 1);
		rect.add(start);
		rect.add(end);
		
		if(rect.getHeight() <= 4){
			rect.setSize(rect.width, 4);
		}
		
		if(rect.getWidth() <= 4){
			rect.setSize(4, rect.height);
		}
		
		return rect;
	}

}
