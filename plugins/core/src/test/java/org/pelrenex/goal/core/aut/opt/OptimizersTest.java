/*
 * Runs the simulation relations and the automaton optimizers on small Büchi and generalized Büchi
 * automata built with the Words helpers. Each optimizer changes the automaton it is given, so
 * every language check compares it with a freshly built copy. Languages are compared only on the
 * sample lassos in Words.LASSOS; accepts reads the accepting set through BuchiAcc::contains.
 * register runs once before all tests and adds the named simulations that the repository test
 * looks up.
 */
package org.pelrenex.goal.core.aut.opt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.alt.AltStyle;
import org.pelrenex.goal.core.aut.fsa.Determinization;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.NGBWConverter;
import org.pelrenex.goal.core.aut.fsa.Words;

/**
 * Simulations and the optimizers: the relations found, and the language kept on sample lassos.
 */
class OptimizersTest {

	@BeforeAll
	static void register() {
		// What CorePlugin does for the extensions in plugin.xml.
		SimulationRepository.addSimulation("RefinedSimilarity", FSA.class, RefinedSimulation.class);
		// The name is registered for both lookups: addSimulation for one automaton and
		// addSimulation2 for a pair, which getSimulation2 uses below.
		SimulationRepository.addSimulation2("RefinedSimilarity", FSA.class, RefinedSimulation2.class);
	}

	/** Infinitely many a, with the accepting state doubled: states 1 and 2 are equivalent. **/
	private static FSA doubled() {
		// State 0 moves on a to either 1 or 2, and 1 and 2 each loop on a and return to 0 on b, so
		// the two accepting states behave alike.
		FSA aut = Words.aut(3, "0a1", "0a2", "0b0", "1a1", "1b0", "2a2", "2b0");
		BuchiAcc acc = new BuchiAcc();
		acc.add(Words.state(aut, 1));
		acc.add(Words.state(aut, 2));
		aut.setAcc(acc);
		return aut;
	}

	private static boolean accepts(FSA nbw, String[] w) {
		// The cast means that only automata with Büchi acceptance can be passed in; w[0] is the
		// lasso prefix and w[1] the repeated part.
		return Words.buchiAccepts(nbw, ((BuchiAcc) nbw.getAcc())::contains, w[0], w[1]);
	}

	private static void assertSameLanguage(FSA before, FSA after) {
		for (String[] w : Words.LASSOS) {
			assertEquals(accepts(before, w), accepts(after, w), w[0] + "(" + w[1] + ")");
		}
	}

	@Test
	void rabinIndexKeepsTheLanguageOfADeterminizedAutomaton() {
		// Infinitely many a (nondeterministic), determinized into a DPW of Safra-tree states
		FSA nbw = Words.aut(2, "0a0", "0b0", "0a1", "1a0", "1b0", "1a1");
		BuchiAcc acc = new BuchiAcc();
		acc.add(Words.state(nbw, 1));
		nbw.setAcc(acc);
		FSA dpw = Determinization.toDPWByPiterman(nbw);
		// RabinIndex rewrites the DPW in place. The parity result is checked with detAccepts,
		// because accepts needs a BuchiAcc.
		new RabinIndex().optimize(dpw);
		for (String[] w : Words.LASSOS) {
			assertEquals(accepts(nbw, w), Words.detAccepts(dpw, w[0], w[1]), w[0] + "(" + w[1] + ")");
		}
	}

	@Test
	void simulationOptimizerMergesEquivalentStates() {
		FSA aut = doubled();
		new SimulationOptimizer().optimize(aut);
		// Merging 1 and 2 leaves two of the three states.
		assertEquals(2, aut.getStateSize());
		// A new doubled() serves as the reference, since aut itself has been changed.
		assertSameLanguage(doubled(), aut);
	}

	@Test
	void delayedSimulationOptimizerMergesEquivalentStates() {
		FSA aut = doubled();
		new DelayedSimulationOptimizer().optimize(aut);
		assertEquals(2, aut.getStateSize());
		assertSameLanguage(doubled(), aut);
	}

	@Test
	void efficientSimulationRelatesEquivalentStates() {
		FSA aut = doubled();
		State s0 = Words.state(aut, 0), s1 = Words.state(aut, 1), s2 = Words.state(aut, 2);
		EfficientSimulation sim = new EfficientSimulation(aut);
		// The relation must be computed before isDirectSimulated or the equivalence sets are
		// queried.
		sim.computeDirectSimulationRelation();
		assertTrue(sim.isDirectSimulated(s1, s2) && sim.isDirectSimulated(s2, s1));
		// The accepting state 1 is not fairly simulated by the non-accepting state 0.
		assertFalse(sim.isDirectSimulated(s1, s0));
		assertTrue(sim.getDirectSimulationEquivalentSets().contains(new StateSet(s1, s2)));
	}

	@Test
	void repositoryBuildsTheNamedSimulation() throws UnsupportedException {
		// Two separately built copies of the same automaton are compared, so each simulates the
		// other.
		Simulation2 sim = SimulationRepository.getSimulation2("RefinedSimilarity", doubled(), doubled());
		sim.computeDirectSimulationRelation();
		assertTrue(sim.isSimulated());
		// A name that was never registered is rejected with UnsupportedException.
		assertThrows(UnsupportedException.class, () -> SimulationRepository.getSimulation("NoSuchSimulation", doubled()));
	}

	/** An NGBW for "infinitely many a" with a redundant larger fair set and a transient state. **/
	private static FSA ngbw() {
		FSA aut = Words.aut(3, "0a1", "0b1", "1a2", "1b1", "2a2", "2b1");
		GeneralizedBuchiAcc acc = new GeneralizedBuchiAcc();
		StateSet f1 = new StateSet(Words.state(aut, 2));
		// f2 holds every state, so any infinite run meets it infinitely often; only f1 constrains
		// the language.
		StateSet f2 = new StateSet(Words.state(aut, 0), Words.state(aut, 1), Words.state(aut, 2));
		acc.add(f1);
		acc.add(f2);
		aut.setAcc(acc);
		return aut;
	}

	@Test
	void fairSetPruningAndSupersetReductionKeepTheLanguage() {
		FSA pruned = ngbw();
		new PruningFairSets().optimize(pruned);
		GeneralizedBuchiAcc acc = (GeneralizedBuchiAcc) pruned.getAcc();
		assertEquals(1, acc.size());
		// After pruning, the remaining fair set no longer contains the transient state 0.
		assertFalse(acc.getAt(0).contains(Words.state(pruned, 0)));
		// Both sides are converted to NBWs, because accepts reads only Büchi acceptance.
		assertSameLanguage(NGBWConverter.toNBW(ngbw()), NGBWConverter.toNBW(pruned));

		FSA reduced = ngbw();
		new SupersetReduction().optimize(reduced);
		assertEquals(1, ((GeneralizedBuchiAcc) reduced.getAcc()).size());
		assertSameLanguage(NGBWConverter.toNBW(ngbw()), NGBWConverter.toNBW(reduced));
	}

	@Test
	void removeDeadDropsADNFConnectorWithADeadTarget() {
		// 0 -a-> (1 and 2), 0 -b-> 1; 1 loops on a, 2 is a rejecting co-Büchi sink: "a" leads nowhere
		AltAutomaton aa = new AltAutomaton(AlphabetType.CLASSICAL, Position.OnTransition, AltStyle.DNF);
		aa.expandAlphabet(new String[] { "a", "b" });
		AltState s0 = aa.createState(), s1 = aa.createState(), s2 = aa.createState();
		aa.addInitialState(s0);
		aa.createTransition(s0, Set.of(s1, s2), "a");
		aa.createTransition(s0, s1, "b");
		aa.createTransition(s1, s1, "a");
		aa.createTransition(s2, s2, "a");
		CoBuchiAcc acc = new CoBuchiAcc();
		acc.add(s2);
		aa.setAcc(acc);
		// With co-Büchi acceptance, a run staying in the rejecting sink 2 is rejected, so 2 is
		// dead. The a-connector to 1 and 2 goes with it, leaving 0 and 1 and the b-edge from 0.
		StateReducer.removeDead(aa);
		assertEquals(0, aa.getAltConnectors().length);
		assertEquals(2, aa.getStateSize());
		assertEquals(1, aa.getTransitionsFromState(s0).length);
	}
}
