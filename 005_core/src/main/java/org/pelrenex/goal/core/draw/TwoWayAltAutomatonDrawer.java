/*
 * Draws two-way alternating automata. createNode picks each state's shape and size from the
 * automaton's AltStyle and from whether the state is an AltConnector. createCurve adjusts the base
 * transition curve for two-way transitions.
 */
package org.pelrenex.goal.core.draw;

import java.awt.BasicStroke;
import java.awt.geom.Point2D;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.twoway.Direction;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltTransition;

public class TwoWayAltAutomatonDrawer extends AutomatonDrawer<TwoWayAltAutomaton> {

	/**
	 * A width-1 dash pattern of 10 on and 10 off, given to backward transitions.
	 */
	private BasicStroke dash = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 10.0f }, 0.0f);
	
	public TwoWayAltAutomatonDrawer(TwoWayAltAutomaton aut) {
		super(aut);
	}

	@Override
	protected Node createNode(State state) {
		Node n = null;
		
		AltAutomaton aut = getObject();
		
		Point2D center = state.getPosition();
		// Connector states are drawn at 70% size. Under DNF, connectors are squares and other
		// states are circles; any other style swaps the two.
		double factor = state instanceof AltConnector ? 0.7 : 1;
		
		AltStyle style = aut.getAltStyle();
		
		if (state instanceof AltConnector) {
			n = style == AltStyle.DNF ? new SquareNode(center, factor) : new CircleNode(center, factor);
		} else {
			n = style == AltStyle.DNF ? new CircleNode(center, factor) : new SquareNode(center, factor);
		}
		
		return n;
	}
	
	@Override
	public Curve createCurve(Transition transition, int index, boolean visible) {
		Curve c = super.drawTransitionCurve(transition, index, visible);
		
		// Curves leaving a connector lose their label, and BACKWARD transitions get the dashed
		// stroke.
		if (c != null && transition instanceof TwoWayAltTransition) {
			TwoWayAltTransition tran = (TwoWayAltTransition) transition;
			
			if (tran.getFromState() instanceof AltConnector) {
				c.setLabel("");
				c.setDrawLabel(false);
			}
			
			if (tran.getDirection() == Direction.BACKWARD) {
				c.setStroke(dash);
			}
		}
		
		return c;
	}
	
	

}
