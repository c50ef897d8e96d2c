/*
 * Abstract on-canvas state: subclasses supply the main and accepting outlines and the edge
 * attachment points, while this class keeps the style and paints it. draw layers the filled
 * outline, the name, the optional initial indicator and the optional label box on a copied
 * Graphics. Outlines are built from the center at construction or at setAccepting, and
 * setRadiusFactor alone does not rebuild them.
 */
package org.pelrenex.goal.core.draw;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.Pair;

public abstract class Node{
	private Point2D center = null;
	
	private String name = null;
	private String label = "";
	/**
	 * Colours start from preferences, and the setters ignore null, so these fields are never null.
	 */
	private Color fill_color = Colors.fromString(Preference.getPreference("DefaultStateColor"));
	private Color line_color = Colors.fromString(Preference.getPreference("DefaultLineColor"));
	private Color text_color = Colors.fromString(Preference.getPreference("DefaultTextColor"));
	private boolean draw_label = true;
	private boolean draw_init = false;
	private Orientation indicator_orient = Orientation.Left;
	private double radius_factor = 1;
	private Shape main_shape = null;
	private Shape accept_shape = null;
	private Shape indicator_shape = null;
	
	/**
	 * Opacity is a percent; draw divides it by 100 for the alpha, and values outside 0 to 100 make
	 * AlphaComposite throw.
	 */
	private int opacity = 100;
	/**
	 * A null stroke means draw keeps the Graphics' current stroke.
	 */
	private Stroke stroke = null;
	
	/**
	 * This is the indicator style in effect when the node was created, and drawInitialIndicator
	 * compares the current preference against it.
	 */
	private String init_style = Preference.getPreference("InitialIndicatorStyle");

	protected Node(Point2D center, double radius_factor) {
		this.center = center;
		this.radius_factor = radius_factor;
		// radius_factor is assigned first, so a createMainShape that calls getRadius sees the
		// given factor, and so does the indicator.
		main_shape = this.createMainShape(center);
		updateInitialIndicator();
	}
	
	private void updateInitialIndicator(){
		// Only the exact value Arrow selects the arrow; any other style gives the triangle. Both
		// use the current center, radius and orientation.
		if( Preference.getPreference("InitialIndicatorStyle").equals("Arrow")){
			indicator_shape = new ArrowInitialIndicator(center, getRadius(), getInitialOrientation());
		}else{
			indicator_shape = new TriangleInitialIndicator(center, getRadius(), getInitialOrientation());
		}
	}
	
	public void setAccepting(boolean b) {
		if(b) {
			accept_shape = this.createAcceptingShape(center);
		}else {
			accept_shape = null;
		}
	}
	
	public boolean isAccepting() {
		// Accepting status is simply whether an accepting outline exists.
		if(accept_shape != null)
			return true;
		return false;
	}
	
	protected abstract Shape createMainShape(Point2D center);
	
	protected abstract Shape createAcceptingShape(Point2D center);
	
	public abstract Point2D getCrossPoint(double position);
	public abstract Pair<Point2D, Point2D> getCrossPoint(Orientation o);

	public Point2D getCenter() {
		return center;
	}
	
	public String getName(){
		return name;
	}
	
	public void setName(String n){
		name = n;
	}
	
	
	public void setLabel(String label){
		this.label = label;
	}
	
	public String getLabel(){
		return label;
	}
	
	public void setFillColor(Color c){
		if(c != null)
			fill_color = c;
	}
	
	public Color getFillColor(){
		return fill_color;
	}
	
	public void setTextColor(Color c){
		if(c != null)
			text_color = c;
	}
	
	public Color getTextColor(){
		return text_color;
	}
	
	public void setLineColor(Color c){
		if(c != null)
			line_color = c;
	}
	
	public Color getLineColor(){
		return line_color;
	}
	
	public void setStroke(Stroke s) {
		stroke = s;
	}
	
	public Stroke getStroke() {
		return stroke;
	}
	
	public void setOpacity(int i){
		opacity = i;
	}
	
	public int getOpacity(){
		return opacity;
	}
	
	public void setDrawLabel(boolean b){
		draw_label = b;
	}
	
	public boolean isDrawlabel(){
		return draw_label;
	}
	
	public void setDrawInitial(boolean b){
		draw_init = b;
	}
	
	public boolean isDrawInitial(){
		return draw_init;
	}

	public void setRadiusFactor(double f){
		radius_factor = f;
	}
	
	public int getRadius(){
		// Scales the preference radius and truncates, so radius 30 with factor 1.5 gives 45.
		return (int) (Preference.getStateRadius() * radius_factor);
	}
	
	public void setInitialOrientation(Orientation o){
		indicator_orient = o;
		updateInitialIndicator();
	}
	
	public Orientation getInitialOrientation(){
		return indicator_orient;
	}
	
	public Shape getInitialIndicator(){
		return indicator_shape;
	}
	
	public boolean contains(Point2D p){
		return main_shape.contains(p);
	}
	
	public Rectangle getBounds(){
		return main_shape.getBounds();
	}
	
	public Rectangle getBounds(Graphics g) {
		// Unites the outline bounds with the box drawLabel would paint, even when the label is
		// empty or hidden. This box geometry must stay in step with drawLabel.
		Rectangle rect = main_shape.getBounds();
		
		int textWidth = Math.max((int)g.getFontMetrics().getStringBounds(label, g).getWidth(), 0);
		int textHeight = g.getFontMetrics().getAscent();
		
		int width = textWidth + 6;
		int height = textHeight + 6;
		// A label 40 wide with ascent 12 gives a 46x18 box centred on the node, starting 3 pixels
		// above center plus radius.
		int x = (int) this.getCenter().getX() - (width >> 1);
		int y = (int) this.getCenter().getY() + this.getRadius() - 3;
		
		rect.add(new Rectangle(x, y, width, height));
		
		return rect;
	}
	
	public void draw(Graphics2D g){
		// A copy keeps the alpha composite and stroke changes off the caller's Graphics.
		g = (Graphics2D) g.create();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity / 100f));
		drawShape(g);
		drawName(g);
		if(draw_init){
			drawInitialIndicator(g);
		}
		if(draw_label && !label.isEmpty()){
			drawLabel(g);
		}
		g.dispose();
	}
	
	private void drawShape(Graphics2D g){
		g.setColor(fill_color);
		g.fill(main_shape);
		g.setColor(line_color);
		if(stroke != null) {
			g.setStroke(stroke);
		}
		g.draw(main_shape);
		
		// The accepting outline uses the same colour and stroke as the main one.
		if(accept_shape != null) {
			g.draw(accept_shape);
		}
	}

	private void drawName(Graphics2D g){
		if(name == null || name.isEmpty())
			return;
		
		// The name starts half its width left of the center, with its baseline half the ascent
		// below it. Width 20 and ascent 14 draw at (cx-10, cy+7).
		int dx = (int) g.getFontMetrics().getStringBounds(name, g).getWidth() >> 1;
		int dy = g.getFontMetrics().getAscent() >> 1;
		g.setColor(text_color);
		g.drawString(name, (int) getCenter().getX() - dx, (int) getCenter().getY() + dy);
	}
	
	private void drawLabel(Graphics2D g){
		int textWidth = Math.max((int)g.getFontMetrics().getStringBounds(label, g).getWidth(), 0);
		int textHeight = g.getFontMetrics().getAscent();
		
		int width = textWidth + 6;
		int height = textHeight + 6;
		int x = (int) this.getCenter().getX() - (width >> 1);
		int y = (int) this.getCenter().getY() + this.getRadius() - 3;
		
		g.setColor(fill_color);
		g.fillRect(x, y, width, height);
		
		g.setColor(line_color);
		g.drawRect(x, y, width, height);
		
		// The baseline leaves 3 pixels of padding above the text inside the box.
		int baseline = y + textHeight + 3;
		g.setColor(text_color);
		g.drawString(label, x + Preference.STATE_LABEL_PADDING , baseline);
	}
	
	private void drawInitialIndicator(Graphics2D g){
		// rebuild the indicator if the preferred style differs from the one at creation
		if(!this.init_style.equals(Preference.getPreference("InitialIndicatorStyle"))){
			updateInitialIndicator();
		}	
		
		// The indicator is outlined in the line colour, not filled.
		g.setColor(line_color);
		g.draw(indicator_shape);
	}
}
