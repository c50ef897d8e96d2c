/*
 * Shapes a state as a circle of the node's radius around its center, with an accepting shape 3
 * pixels smaller in radius, and gives points on the rim: one for a direction angle, or a pair for
 * a given side.
 */
package org.pelrenex.goal.core.draw;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

import org.pelrenex.goal.core.util.Pair;

public class CircleNode extends Node {

	public CircleNode(Point2D center, double radius_factor) {
		super(center, radius_factor);
	}

	@Override
	protected Shape createAcceptingShape(Point2D center) {
		int r = getRadius() - 3;
		return new Ellipse2D.Double(center.getX() - r, center.getY()
				- r, r << 1, r << 1);
	}

	@Override
	protected Shape createMainShape(Point2D center) {
		int r = getRadius();
		return new Ellipse2D.Double(center.getX() - r, center.getY()
				- r, r << 1, r << 1);
	}

	@Override
	public Point getCrossPoint(double theta) {
		Point point = new Point((int) getCenter().getX(),
				(int) getCenter().getY());
		int r = getRadius();
		double cos = Math.cos(theta);
		double sin = Math.sin(theta);

		// Y is subtracted because screen y grows downward while theta turns counterclockwise: with
		// theta PI/2 and radius 20 the point is 20 pixels above the center.
		point.translate((int) Math.round(r * cos), -(int) Math.round(r * sin));

		return point;
	}

	@Override
	public Pair<Point2D, Point2D> getCrossPoint(Orientation orient) {
		// These are radius times sin and cos of 30 degrees, so each pair sits 60 degrees either
		// side of the side's axis. With radius 20 they are 10 and 17, and Top gives (x+17, y-10)
		// and (x-17, y-10).
		int sind = (int) Math.round(getRadius() * Math.sin(Math.PI / 6));
		int cosd = (int) Math.round(getRadius() * Math.cos(Math.PI / 6));

		int x = (int) getCenter().getX();
		int y = (int) getCenter().getY();

		Point start = new Point(x, y);
		Point end = new Point(x, y);

		switch (orient) {
		case Top:
			start.translate(cosd, -sind);
			end.translate(-cosd, -sind);
			break;
		case Bottom:
			end.translate(-cosd, sind);
			start.translate(cosd, sind);
			break;
		case Left:
			start.translate(-sind, -cosd);
			end.translate(-sind, cosd);
			break;
		case Right:
			end.translate(sind, cosd);
			start.translate(sind, -cosd);
			break;
		}

		return new Pair<Point2D, Point2D>(start, end);
	}

}
