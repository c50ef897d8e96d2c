/*
 * Draws automata built from ordinary states and connector states, choosing the node shape by each
 * state's kind and the automaton's AltStyle. Connectors are drawn at half size. Curves come from
 * the inherited transition layout, and curves leaving a connector have their label cleared and
 * hidden.
 */
package org.pelrenex.goal.core.draw;

import java.awt.geom.Point2D;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.alt.AltTransition;

public class AltAutomatonDrawer extends AutomatonDrawer<AltAutomaton> {

	public AltAutomatonDrawer(AltAutomaton aut) {
		super(aut);
	}

	@Override
	protected Node createNode(State s) {
		Node n = null;

		AltAutomaton aut = this.getObject();

		Point2D center = s.getPosition();
		double factor = (s instanceof AltConnector ? 0.5 : 1);
		AltStyle style = aut.getAltStyle();

		// Under DNF, connectors are squares and ordinary states are circles; any other style swaps
		// the two shapes.
		if (s instanceof AltConnector) {
			n = (style == AltStyle.DNF ? new SquareNode(center, factor)
					: new CircleNode(center, factor));
		} else {
			n = (style == AltStyle.DNF ? new CircleNode(center, factor)
					: new SquareNode(center, factor));
		}

		return n;
	}

	@Override
	public Curve createCurve(Transition t, int index, boolean visible) {
		Curve c = super.drawTransitionCurve(t, index, visible);
		if (c != null && (t instanceof AltTransition)) {
			AltTransition tran = (AltTransition) t;
			// Only transitions whose source is a connector lose their label.
			if (tran.getFromState() instanceof AltConnector) {
				c.setLabel("");
				c.setDrawLabel(false);
			}
		}
		return c;
	}
}
