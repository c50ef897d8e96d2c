/*
 * Turns small automata into layout graphs with Graph.fromAutomaton and runs a layout algorithm
 * over a 500 by 500 rectangle. The circle test checks that each node gets its own point and that
 * the first node is still marked initial. The force-transfer test only checks that an automaton
 * with no states goes through the layout without an exception while the leftmost-seed preference
 * is set.
 */
package org.pelrenex.goal.core.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Layouts place every state of an automaton.
 */
public class LayoutTest {

	@Test
	public void circleLayoutPlacesEveryState() {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a" });
		State[] s = new State[5];
		for (int i = 0; i < s.length; i++) {
			s[i] = aut.createState();
		}
		aut.addInitialState(s[0]);
		for (int i = 0; i < s.length; i++) {
			// The modulo closes the ring, so for five states the last transition runs from s[4]
			// back to s[0] and the graph has exactly one edge per state.
			aut.createTransition(s[i], s[(i + 1) % s.length], "a");
		}
		Graph g = Graph.fromAutomaton(aut);
		assertEquals(s.length, g.getUndirectedEdges().length);
		new CircleLayout().layout(g, new Rectangle(0, 0, 500, 500), null);
		Set<String> points = new HashSet<String>();
		for (Node n : g.getNodes()) {
			// Each point is rounded to whole pixels and keyed as an "x,y" string, so two nodes
			// placed on the same pixel fall into one set entry and make the size check fail.
			points.add(Math.round(n.getPoint().getX()) + "," + Math.round(n.getPoint().getY()));
		}
		assertEquals(s.length, points.size());
		assertTrue(g.getNodes()[0].isInitial());
	}

	@Test
	public void forceTransferWithTheLeftmostSeedLeavesAnEmptyAutomaton() {
		Graph g = Graph.fromAutomaton(new FSA(AlphabetType.CLASSICAL, Position.OnTransition));
		// Preference is a static store shared by all tests, so the finally block resets the key to
		// null even when the layout throws.
		Preference.setPreference(ForceTransferAlgorithm.FTALeftMostSeedNodeKey, "true");
		try {
			new ForceTransferAlgorithm().layout(g, new Rectangle(0, 0, 500, 500), null);
		} finally {
			Preference.setPreference(ForceTransferAlgorithm.FTALeftMostSeedNodeKey, null);
		}
	}

}
