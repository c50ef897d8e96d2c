package org.pelrenex.goal.core.aut.alt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ltl.LTLParser;
import org.pelrenex.goal.core.tran.Lassos;
import org.pelrenex.goal.core.tran.ltl2ba.LTL2BATranslators;

/**
 * Universal (connector) transitions of alternating automata, as the LTL to Büchi translation
 * through a very weak alternating automaton builds and merges them.
 */
class AltAutomatonTest {

	@Test
	void conjunctiveTransitionsSurviveTheTranslation() throws Exception {
		FSA nbw = new LTL2BATranslators.LTL2NBW().translate(new LTLParser().parse("G(q <-> X !q)"));
		assertEquals(true, Lassos.accepts(nbw, "", "q,-"));
		assertEquals(true, Lassos.accepts(nbw, "-", "q,-"));
		assertEquals(false, Lassos.accepts(nbw, "", "q"));
		assertEquals(false, Lassos.accepts(nbw, "q", "-,-,q"));
	}
}
