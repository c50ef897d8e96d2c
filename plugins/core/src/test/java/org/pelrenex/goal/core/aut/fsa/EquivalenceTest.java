/*
 * Checks language equivalence of two Büchi automata. "Infinitely many a" is contained in the
 * automaton that accepts every word, but not the other way round, and the counterexample to the
 * reverse containment has no a in its loop. register fills the simulation and complement
 * repositories once, before any test runs.
 */
package org.pelrenex.goal.core.aut.fsa;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.opt.RefinedSimulation;
import org.pelrenex.goal.core.aut.opt.RefinedSimulation2;
import org.pelrenex.goal.core.aut.opt.SimulationRepository;
import org.pelrenex.goal.core.comp.ComplementRepository;
import org.pelrenex.goal.core.comp.piterman.PitermanConstruction;

/**
 * Language equivalence of Büchi automata, with the default simulation and complementation.
 */
class EquivalenceTest {

	@BeforeAll
	static void register() {
		// What CorePlugin does for the extensions in plugin.xml.
		SimulationRepository.addSimulation("RefinedSimilarity", FSA.class, RefinedSimulation.class);
		SimulationRepository.addSimulation2("RefinedSimilarity", FSA.class, RefinedSimulation2.class);
		ComplementRepository.add("Safra-Piterman Construction", PitermanConstruction.class);
	}

	private static FSA nbw(int n, int accepting, String... trans) {
		FSA aut = Words.aut(n, trans);
		BuchiAcc acc = new BuchiAcc();
		acc.add(Words.state(aut, accepting));
		aut.setAcc(acc);
		return aut;
	}

	@Test
	void infinitelyManyADiffersFromEveryWord() {
		// State 1 is accepting and entered only by a; the second automaton has one accepting state
		// with loops on a and b.
		FSA infA = nbw(2, 1, "0a1", "0b0", "1a1", "1b0");
		FSA all = nbw(1, 0, "0a0", "0b0");
		Equivalence.Result r = new Equivalence().isEquivalent(infA, all);
		assertFalse(r.isEquivalent());
		assertTrue(r.isContained1());
		assertFalse(r.isContained2());
		// the counterexample is a word with finitely many a
		String ce = r.getCounterexample2().toString();
		// The part of the string from the first '{' onward is taken as the loop, and it must
		// contain no a.
		assertFalse(ce.substring(ce.indexOf('{')).contains("a"), ce);
	}
}
