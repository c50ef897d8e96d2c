/*
 * Builds an arrow shape that points at a circular state of the given radius from one of four
 * sides: a straight shaft ending just outside the circle, plus two short head strokes meeting at
 * the tip. The constructor does all the work, and the result can be drawn like any other Path2D.
 */
package org.pelrenex.goal.core.draw;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * This class is used by visualizer to present an arrow
 * showing the initial state(s) of an automaton.
 * 
 */
public class ArrowInitialIndicator extends Path2D.Double {

	private static final long serialVersionUID = 753722518795748406L;
	
	public ArrowInitialIndicator(Point2D center, int radius, Orientation orient) {
		super();
		// The shaft is one and a half radii long, so a radius of 20 gives a 30-unit shaft.
		double len = radius * 1.5;
		
		double x = center.getX();
		double y = center.getY();
		
		// The head strokes are half the shaft length and slant 15 degrees away from the shaft.
		double arrow_len = len * .5;
		double arrow_theta = Math.PI / 12;
		double padding = 2;
		
		switch (orient) {
		case Top:
			// With center (100,100) and radius 20, the shaft runs from y=48 down to y=78.
			moveTo(x, y - radius - len - padding);
			lineTo(x, y - radius - padding);
			lineTo(x - arrow_len * Math.sin(arrow_theta), y - radius - arrow_len * Math.cos(arrow_theta) - padding);
			// Moving back to the tip makes the second head stroke start at the tip rather than at
			// the end of the first stroke.
			moveTo(x, y - radius - padding);
			lineTo(x + arrow_len * Math.sin(arrow_theta), y - radius - arrow_len * Math.cos(arrow_theta) - padding);
			break;
		case Bottom:
			moveTo(x, y + radius + len + padding);
			lineTo(x, y + radius + padding);
			lineTo(x - arrow_len * Math.sin(arrow_theta), y + radius + arrow_len * Math.cos(arrow_theta) + padding);
			moveTo(x, y + radius + padding);
			lineTo(x + arrow_len * Math.sin(arrow_theta), y + radius + arrow_len * Math.cos(arrow_theta) + padding);
			break;
		case Left:
			moveTo(x - radius - len - padding, y);
			lineTo(x - radius - padding, y);
			lineTo(x - radius - arrow_len * Math.cos(arrow_theta) - padding, y - arrow_len * Math.sin(arrow_theta));
			moveTo(x - radius - padding, y);
			lineTo(x - radius - arrow_len * Math.cos(arrow_theta) - padding, y + arrow_len * Math.sin(arrow_theta));
			break;
		case Right:
			moveTo(x + radius + len + padding, y);
			lineTo(x + radius + padding, y);
			lineTo(x + radius + arrow_len * Math.cos(arrow_theta) + padding, y - arrow_len * Math.sin(arrow_theta));
			moveTo(x + radius + padding, y);
			lineTo(x + radius + arrow_len * Math.cos(arrow_theta) + padding, y + arrow_len * Math.sin(arrow_theta));
			break;
		// Any other orientation leaves the path empty.
		default:
			break;
		}
	}

}
