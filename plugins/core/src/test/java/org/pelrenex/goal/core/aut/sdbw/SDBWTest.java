/*
 * Checks that SDBW splits a Büchi automaton into a nondeterministic part N and a deterministic
 * part D, and that isSDBW becomes false once N holds an accepting state.
 */
package org.pelrenex.goal.core.aut.sdbw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

class SDBWTest {

	@Test
	void splitsIntoNondeterministicAndDeterministicPart() {
		// q0 guesses with a into q0 or q1; from q1 on everything is deterministic.
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		State q0 = aut.createState(), q1 = aut.createState(), q2 = aut.createState();
		aut.addInitialState(q0);
		aut.createTransition(q0, q0, "a");
		aut.createTransition(q0, q1, "a");
		aut.createTransition(q1, q2, "b");
		aut.createTransition(q2, q1, "a");
		BuchiAcc acc = new BuchiAcc();
		// The same acc object is changed again further down, so later SDBW objects see the added
		// state.
		aut.setAcc(acc);
		acc.add(q2);

		// Only q0 has two successors on one letter; q1 and q2 each have a single edge, so they
		// form D.
		SDBW sdbw = new SDBW(aut);
		assertTrue(sdbw.isSDBW());
		assertEquals(new StateSet(q1, q2), sdbw.getD());
		assertEquals(new StateSet(q0), sdbw.getN());

		// An accepting state in the guessing part makes it no SDBW.
		acc.add(q0);
		// A new SDBW is built over the changed automaton to check the extra accepting state q0.
		assertFalse(new SDBW(aut).isSDBW());
	}

}
