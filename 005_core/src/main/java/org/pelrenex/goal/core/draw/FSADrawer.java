/*
 * Draws an FSA: each state becomes a circle node at its position with radius factor 1.0, and
 * transition curves come from the inherited drawTransitionCurve.
 */
package org.pelrenex.goal.core.draw;

import java.awt.geom.Point2D;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class FSADrawer extends AutomatonDrawer<FSA> {
	
	public FSADrawer(FSA aut) {
		super(aut);
	}

	@Override
	protected Node createNode(State s) {
		Point2D center = s.getPosition();
		double factor = 1.0;
		Node n = new CircleNode(center, factor);
		return n;
	}
	
	@Override
	public Curve createCurve(Transition t, int index, boolean visible) {
		return drawTransitionCurve(t, index, visible);
	}
	
}
