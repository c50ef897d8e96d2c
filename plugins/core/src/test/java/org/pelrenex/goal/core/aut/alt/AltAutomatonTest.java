package org.pelrenex.goal.core.aut.alt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.comp.waa.WAAConstruction;
import org.pelrenex.goal.core.logic.ltl.LTLParser;
import org.pelrenex.goal.core.tran.Lassos;
import org.pelrenex.goal.core.tran.ltl2ba.LTL2BATranslators;

/**
 * Universal (connector) transitions of alternating automata, as the LTL to Büchi translation
 * through a very weak alternating automaton and the complementation through a weak one build
 * them.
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

	@Test
	void weakAlternatingComplementOfAClassicalAutomaton() {
		// infinitely many a: q0 -b-> q0, q0 -a-> q1, q1 -a-> q1, q1 -b-> q0, q1 accepting
		FSA nbw = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		nbw.expandAlphabet(new String[] { "a", "b" });
		State q0 = nbw.createState(), q1 = nbw.createState();
		nbw.addInitialState(q0);
		nbw.createTransition(q0, q0, "b");
		nbw.createTransition(q0, q1, "a");
		nbw.createTransition(q1, q1, "a");
		nbw.createTransition(q1, q0, "b");
		BuchiAcc acc = new BuchiAcc();
		acc.add(q1);
		nbw.setAcc(acc);
		FSA comp = new WAAConstruction(nbw).complement();
		assertEquals(true, Lassos.accepts(comp, "a", "b"));
		assertEquals(false, Lassos.accepts(comp, "", "a"));
		assertEquals(false, Lassos.accepts(comp, "b", "b,a"));
	}
}
