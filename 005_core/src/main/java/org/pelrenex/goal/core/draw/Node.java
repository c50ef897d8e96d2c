/*
 * Models a drawable node around a fixed center, whose outline and optional accepting outline come
 * from subclass hooks, and paints it with fill, name, initial-state arrow and label. Subclasses
 * supply the shapes and the boundary points where edges attach. This class keeps the colors, flags
 * and opacity. The constructor builds the main shape once, and contains, getBounds and draw all
 * use that stored shape.
 */
package org.pelrenex.goal.core.draw;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.Pair;

/**
 * Abstract base class of drawable nodes.
 */
public abstract class Node{
	
	private Point2D center = null;
	private String name = null;
	private String label = "";
	/**
	 * Each node reads its starting colors from the preferences when it is constructed, so later
	 * preference changes reach only nodes made afterwards.
	 */
	private Color fill_color = Colors.fromString(Preference.getPreference("StateColor"));
	private Color line_color = Colors.fromString(Preference.getPreference("LineColor"));
	private Color text_color = Colors.fromString(Preference.getPreference("TextColor"));
	private Color background_color = Colors.fromString(Preference.getPreference("BackgroundColor"));
	private boolean  draw_label = true;
	private boolean draw_init = false;
	private Orientation init_indicator = Orientation.Left;
	private double radius_factor = 1.0;
	private Shape main_shape = null;
	private Shape accept_shape = null;
	
	/**
	 * Percentage opacity, turned into an alpha of opacity/100 in draw; AlphaComposite rejects
	 * alphas outside 0 to 1, so this must stay within 0 to 100.
	 */
	private int opacity = 100;
	
	
	protected Node(Point2D center, double radius_factor){
		this.center = center;
		// radius_factor must be set before createMainShape runs, because a subclass shape may call
		// getRadius (SquareNode does), and that runs before the subclass's own fields are
		// initialized.
		this.radius_factor = radius_factor;
		// Built once from the radius at this moment; a later setRadiusFactor changes getRadius but
		// not this stored shape.
		main_shape = createMainShape(center);
	}
	
	public void setAcceptingShape(boolean b){
		if(b){
			accept_shape = createAcceptingShape(center);
		}else{
			accept_shape = null;
		}
	}
	
	public boolean isAcceptingShape(){
		if(accept_shape != null){
			return true;
		}
		return false;
	}
	
	protected abstract Shape createMainShape(Point2D center);
	protected abstract Shape createAcceptingShape(Point2D center);
	
	/**
	 * Get cross point of a line to this node.
	 * @param theta the angle between the y=0 line and the line to this node.
	 * @return A point reside on the boundary of this node.
	 */
	public abstract Point2D getCrossPoint(double theta);

	/**
	 * Get the side of the node facing the given orientation. 
	 * @param orient left, right, top, or bottom
	 * @return a pair of points indicate the line.
	 */
	public abstract Pair<Point2D, Point2D> getCrossPoint(Orientation orient);
	
	public Point2D getCenter(){
		return center;
	}
	
	public String getName(){
		return name;
	}
	
	public void setName(String n){
		this.name = n;
	}
	
	public void setLabel(String label){
		this.label = label;
	}
	
	public String getLabel(){
		return label;
	}
	
	public void setColor(Color c){
		if(c != null){
			this.fill_color = c;
		}
	}
	
	public Color getColor(){
		return this.fill_color;
	}
	
	public void setTextColor(Color c){
		if(c != null){
			this.text_color = c;
		}
	}
	
	public Color getTextColor(){
		return this.text_color;
	}
	
	public void setLineColor(Color c){
		if(c != null){
			this.line_color = c;
		}
	}

	public Color getLineColor(){
		return this.line_color;
	}
	
	public void setOpacity(int i){
		this.opacity = i;
	}
	
	public void setDrawLabel(boolean b){
		draw_label = b;
	}
	
	public boolean isDrawlabel(){
		return draw_label;
	}
	
	public void setDrawInitial(boolean b){
		this.draw_init = b;
	}
	
	public boolean isDrawInitial(){
		return this.draw_init;
	}
	
	public void setRadiusFactor(double f){
		radius_factor = f;
	}
	
	public int getRadius(){
		// Truncates toward zero: a state radius of 20 with factor 1.5 gives 30, and with factor
		// 0.33 gives 6.
		return (int)(Preference.getStateRadius() * radius_factor);
	}
	
	public void setInitialOrientation(Orientation o){
		this.init_indicator = o;
	}
	
	public Orientation getInitialOrientation(){
		return this.init_indicator;
	}
	
	public boolean contains(Point2D p){
		return main_shape.contains(p);
	}
	
	public Rectangle getBounds(){
		return main_shape.getBounds();
	}
	
	public void draw(Graphics2D g){
		// Works on a copy so the composite and colors set below stay off the caller's graphics;
		// dispose releases the copy at the end.
		Graphics2D g2d = (Graphics2D)g.create();
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity / 100.0f));
		// The call order sets layering: shape, then name over it, then the arrow, and the label
		// box last so it covers the bottom edge.
		drawShape(g2d);
		drawName(g2d);

		if(draw_init){
			drawInitialIndicator(g2d);
		}
		
		if(draw_label  && ! label.isEmpty()){
			drawLabel(g2d);
		}
		g2d.dispose();
	}
	
	private void drawShape(Graphics2D g){
		g.setColor(fill_color);
		g.fill(main_shape);
		g.setColor(line_color);
		g.draw(main_shape);

		if(accept_shape != null){
			g.draw(accept_shape);
		}

	}
	
	
	/**
	 * Centers the name with its baseline half an ascent below the center; for width 20, ascent 12
	 * and center (100,100) the text starts at (90,106).
	 */
	private void drawName(Graphics2D g){
		if (name == null || name.isEmpty()) {
			return;
		}
		int dx = (int) g.getFontMetrics().getStringBounds(name, g).getWidth() >> 1;
		int dy = g.getFontMetrics().getAscent() >> 1;
		g.setColor(text_color);
		g.drawString(name, (int)getCenter().getX() - dx, (int)getCenter().getY() + dy);
	}
	
	/**
	 * Pads the label by 3 pixels per side and puts the box top 3 pixels above the bottom edge; for
	 * width 30, ascent 10, radius 20 and center (100,100) the box is 36 by 16 at (82,117), with
	 * text at (85,130).
	 */
	private void drawLabel(Graphics2D g) {
		int twidth = Math.max((int) g.getFontMetrics().getStringBounds(label, g).getWidth(), 0);
		int theight = g.getFontMetrics().getAscent();
		int rwidth = twidth + 6;
		int rheight = theight + 6;
		int x = (int) getCenter().getX() - (rwidth >> 1);
		int y = (int) getCenter().getY() + getRadius() - 3;
		g.setColor(fill_color);
		g.fillRect(x, y, rwidth, rheight);
		g.setColor(line_color);
		g.drawRect(x, y, rwidth, rheight);
		y += theight + 3;
		g.setColor(text_color);
		g.drawString(label, x + 3, y);
	}
	
	/**
	 * Triangle tip touches the edge at distance r from the center, and its base lies r/2 + r/16
	 * farther out with half-width r/4 + r/8.
	 */
	private void drawInitialIndicator(Graphics g){
		int x = (int) getCenter().getX();
		int y = (int) getCenter().getY();
		// Uses the base state radius, not getRadius, so the arrow ignores radius_factor; with r =
		// 16 on the Left the tip is at x-16 and the base at x-25, spanning y-6 to y+6.
		int r = Preference.getStateRadius();
		
		int[] xs = new int[3];
		int[] ys = new int[3];
		
		switch(init_indicator){
			case Top:
				xs[0] = x;
				xs[1] = x - (r >> 2) - (r >> 3);
				xs[2] = x + (r >> 2) + (r >> 3);
				ys[0] = y - r;
				ys[1] = y - r - (r >> 1) - (r >> 4);
				ys[2] = y - r - (r >> 1) - (r >> 4);
				break;
			case Bottom:
				xs[0] = x;
				xs[1] = x - (r >> 2) - (r >> 3);
				xs[2] = x + (r >> 2) + (r >> 3);
				ys[0] = y + r;
				ys[1] = y + r + (r >> 1) + (r >> 4);
				ys[2] = y + r + (r >> 1) + (r >> 4);
				break;
			case Right:
				xs[0] = x + r;
				xs[1] = x + r + (r >> 1) + (r >> 4);
				xs[2] = x + r + (r >> 1) + (r >> 4);
				ys[0] = y;
				ys[1] = y - (r >> 2) - (r >> 3);
				ys[2] = y + (r >> 2) + (r >> 3);
				break;
			default:
				xs[0] = x - r;
				xs[1] = x - r - (r >> 1) - (r >> 4);
				xs[2] = x - r - (r >> 1) - (r >> 4);
				ys[0] = y;
				ys[1] = y - (r >> 2) - (r >> 3);
				ys[2] = y + (r >> 2) + (r >> 3);
				break;
		}
		g.setColor(background_color);
		g.fillPolygon(xs, ys, 3);
		g.setColor(line_color);
		g.drawPolygon(xs, ys, 3);
	}

}
