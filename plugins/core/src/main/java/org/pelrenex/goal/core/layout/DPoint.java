package org.pelrenex.goal.core.layout;

import java.awt.geom.Point2D;

/**
 * A point with double precision coordinates used by the layout algorithms.
 */
public class DPoint extends Point2D.Double {
	private static final long serialVersionUID = -6339468307366932163L;

	public DPoint() {
		super();
	}

	public DPoint(double x, double y) {
		super(x, y);
	}

	public DPoint(Point2D p) {
		super(p.getX(), p.getY());
	}

	/**
	 * Moves this point by the given amounts.
	 */
	public void translate(double dx, double dy) {
		x += dx;
		y += dy;
	}

	/**
	 * Sets this point to the component-wise minimum of itself and the given point.
	 */
	public void meet(Point2D p) {
		x = Math.min(x, p.getX());
		y = Math.min(y, p.getY());
	}

	/**
	 * Sets this point to the component-wise maximum of itself and the given point.
	 */
	public void join(Point2D p) {
		x = Math.max(x, p.getX());
		y = Math.max(y, p.getY());
	}

	@Override
	public DPoint clone() {
		return (DPoint) super.clone();
	}

}
