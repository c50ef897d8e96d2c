/*
 * Runs a layout algorithm on an automaton without any display. It converts the automaton to a
 * Graph, runs the algorithm with no listener, and clears transition control points. It then shifts
 * all node positions so the layout's corner sits at (100, 100) and copies them into the
 * automaton's states.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;

public class OffscreenLayout {

    /**
     * Sets the ControlPointX and ControlPointY properties of every transition to null before new
     * positions are written.
     */
    private void removeControlPoints(Automaton aut) {
        for (Transition t : aut.getTransitions()) {
            t.getProperties().setProperty("ControlPointX", null);
            t.getProperties().setProperty("ControlPointY", null);
        }
    }

    /**
     * Assumes nodes[i] and states[i] describe the same state, because positions are copied by
     * index.
     */
    private static void apply(Graph g, Automaton aut) {
        DPoint min = null;

        Node[] nodes = g.getNodes();
        State[] states = aut.getStates();

        // min starts as a clone of the first node's point, so meet updates the copy and leaves the
        // node itself unchanged. Later points are combined into it with meet.
        for (int i = 0; i < nodes.length; i++) {
            DPoint p = nodes[i].getPoint();
            if (min == null) {
                min = p.clone();
            } else {
                min.meet(p);
            }
        }

        // No nodes, nothing to move ...
        if (min == null) {
            return;
        }

        // For example, a min of (40, −20) gives dx = 60 and dy = 120, which moves that corner to
        // (100, 100).
        double dx = 100 - min.x;
        double dy = 100 - min.y;

        for (int i = 0; i < nodes.length; i++) {
            State s = states[i];
            DPoint p = nodes[i].getPoint();

            p.translate(dx, dy);
            s.setPosition(p.getX(), p.getY());
        }
    }

    public void layout(Layout alg, Automaton aut) {
        layout(alg, aut, null);
    }

    /**
     * A null visible rectangle is passed through unchanged, so the algorithm uses its own default
     * size.
     */
    public void layout(Layout alg, Automaton aut, Rectangle visible) {

        Graph g = Graph.fromAutomaton(aut);

        alg.layout(g, visible, null);

        removeControlPoints(aut);

        apply(g, aut);
    }
}
