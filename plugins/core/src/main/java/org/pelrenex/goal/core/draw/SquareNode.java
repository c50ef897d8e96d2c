/*
 * Draws a node as an axis-aligned square of side twice getRadius around the center, with an inner
 * square inset by 3 pixels as the accepting outline. Edge endpoints come either from projecting an
 * angle from the center onto the square's border or from taking one whole side.
 */
package org.pelrenex.goal.core.draw;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;

import org.pelrenex.goal.core.util.Pair;

public class SquareNode extends Node{

	public SquareNode(Point2D center, double radius_factor) {
		super(center, radius_factor);
	}

	@Override
	protected Shape createAcceptingShape(Point2D center) {
		int r = getRadius() - 3;
		return new Rectangle((int)center.getX()-r, (int)center.getY()-r, r << 1, r << 1);
	}

	@Override
	protected Shape createMainShape(Point2D center) {
		int r = getRadius();
		return new Rectangle((int)center.getX()-r, (int)center.getY()-r, r << 1, r << 1);
	}
	
	@Override
	public Point getCrossPoint(double theta) {
		int r = getRadius();
		
		double d = 0;

		// The diagonals at ±π/4 and ±3π/4 split the sides; the top/bottom test below only
		// recognizes angles within -π..π.
		double unit = Math.PI / 4.0;
		
		// the line leaves through the top or bottom side; otherwise through the left or right side
		if (theta > unit && theta < 3 * unit || theta < -unit && theta > -3 * unit) {
			d = Math.abs(r / Math.sin(theta));
		} else {
			d = Math.abs(r / Math.cos(theta));
		}

		Point p = new Point((int) getCenter().getX(),
				(int) getCenter().getY());
		int dx = (int)Math.round(d * Math.cos(theta));
		// Screen y grows downward, so a positive angle moves up; for r = 20 and theta = π/2, d =
		// 20 and the point lies 20 pixels above the center.
		int dy = (int)Math.round(-d * Math.sin(theta));
		p.translate(dx, dy);
		return p;
	}
	
	@Override
	public Pair<Point2D, Point2D> getCrossPoint(Orientation orient){
		Point2D center = getCenter();
		int r = getRadius();
		
		Point2D up_left = new Point2D.Double(center.getX()-r, center.getY()-r);
		Point2D up_right = new Point2D.Double(center.getX()+r, center.getY()-r);
		Point2D bottom_left = new Point2D.Double(center.getX()-r, center.getY()+r);
		Point2D bottom_right = new Point2D.Double(center.getX()+r, center.getY()+r);
	
		Pair<Point2D, Point2D> pair = null;
		
		switch (orient) {
		case Top:	
			// Corners are in screen coordinates; Top and Bottom pairs run right to left, while
			// Left and Right pairs run top to bottom.
			pair = new Pair<Point2D, Point2D>(up_right, up_left);
			break;
		case Bottom:
			pair = new Pair<Point2D, Point2D>(bottom_right, bottom_left);
			break;
		case Left:
			pair = new Pair<Point2D, Point2D>(up_left, bottom_left);
			break;
		case Right:
			pair = new Pair<Point2D, Point2D>(up_right, bottom_right);
			break;
		default:
			break;
		}
		
		return pair;
	}

}
