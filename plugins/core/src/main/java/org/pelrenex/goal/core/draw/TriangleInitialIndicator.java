package org.pelrenex.goal.core.draw;

import java.awt.geom.Path2D;
import java.awt.geom.Point2D;

/**
 * This class is used by visualizer to present a filled triangle pointing at
 * the initial state(s) of an automaton.
 */
public class TriangleInitialIndicator extends Path2D.Double {

	private static final long serialVersionUID = -3526188935961770112L;

	/**
	 * Builds a closed triangle whose apex touches the state circle; its base lies
	 * 9/16 of the radius further out and is 3/4 of the radius wide.
	 */
	public TriangleInitialIndicator(Point2D center, int radius, Orientation orient) {
		super();
		double x = center.getX();
		double y = center.getY();
		double r = radius;
		double len = r * 9 / 16;
		double half = r * 3 / 8;

		switch (orient) {
		case Top:
			moveTo(x, y - r);
			lineTo(x - half, y - r - len);
			lineTo(x + half, y - r - len);
			break;
		case Bottom:
			moveTo(x, y + r);
			lineTo(x - half, y + r + len);
			lineTo(x + half, y + r + len);
			break;
		case Right:
			moveTo(x + r, y);
			lineTo(x + r + len, y - half);
			lineTo(x + r + len, y + half);
			break;
		default:
			moveTo(x - r, y);
			lineTo(x - r - len, y - half);
			lineTo(x - r - len, y + half);
		}
		closePath();
	}

}
