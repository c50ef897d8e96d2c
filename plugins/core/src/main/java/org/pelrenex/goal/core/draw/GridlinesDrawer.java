/*
 * Paints a grid of dashed lines or 2-pixel dots covering the inherited visible rectangle. Colour,
 * spacing, transparency and dot mode start from Preference values, and the listener the
 * constructor registers keeps them in step with later preference changes. The setters write the
 * same fields, and the next change to the matching preference overwrites them.
 */
package org.pelrenex.goal.core.draw;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.util.Colors;
import org.pelrenex.goal.core.util.CoreUtil;

public class GridlinesDrawer extends AbstractDrawer implements PropertyChangeListener{
	private Color color = Colors.fromString(Preference.getPreference("GridlinesColor"));
	private boolean dots = Preference.getPreferenceAsBoolean("GridlinesDots");
	/**
	 * Width 1 with a dash array of {2} makes dashes and gaps both 2 units long. No preference
	 * resets this stroke.
	 */
	private Stroke stroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[]{2}, 0);
	private float transparency = (float) Preference.getPreferenceAsDouble("GridlinesTransparency");
	private int block_size = Preference.getPreferenceAsInteger("GridlinesSize");
	
	public GridlinesDrawer(){
		Preference.addPropertyChangeListener(this);
	}
	
	public void setColor(Color c){
		color = c;
	}
	
	public void setStroke(Stroke s){
		stroke = s;
	}
	
	public void setTransparency(float t){
		transparency = t;
	}
	
	public void setBlockSize(int size){
		block_size = size;
	}
	
	@Override
	public void draw(Graphics2D g) {
		// Drawing on a copy keeps the colour, stroke and alpha set here off the caller's Graphics;
		// the copy is disposed at the end.
		g = (Graphics2D)g.create();
		g.setColor(color);
		g.setStroke(stroke);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
		
		// The range extends one block past each visible edge before snapping, so visible x 100 and
		// width 300 with size 20 span moveToGrid(80) to moveToGrid(420). block_size must be
		// positive or these loops never advance.
		int minx = CoreUtil.moveToGrid(visible.x - block_size); 
		int miny = CoreUtil.moveToGrid(visible.y - block_size);
		int maxx = CoreUtil.moveToGrid(visible.x + visible.width + block_size);
		int maxy = CoreUtil.moveToGrid(visible.y + visible.height + block_size);

		if(dots) {
			for(int x = minx; x <= maxx; x += block_size) {
				for(int y = miny; y <= maxy; y += block_size) {
					// Each grid point gets a 2x2 square centred on it.
					g.fillRect(x - 1, y - 1, 2, 2);
				}
			}
		}else {
			for(int x = minx; x <= maxx; x += block_size) {
				g.drawLine(x, miny, x, maxy);
			}
			
			for(int y = miny; y <= maxy; y += block_size) {
				g.drawLine(minx, y, maxx, y);
			}
		}
		g.dispose();
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Property names other than the four gridline ones are ignored.
		String name = e.getPropertyName();
		if(name.equals("GridlinesColor")){
			color = Colors.fromString(Preference.getPreference(name));
		}else if(name.equals("GridlinesSize")){
			block_size = Preference.getPreferenceAsInteger(name);
		}else if(name.equals("GridlinesTransparency")){
			transparency = (float) Preference.getPreferenceAsDouble(name);
		}else if(name.equals("GridlinesDots")){
			dots = Preference.getPreferenceAsBoolean(name);
		}
	}
	
}
