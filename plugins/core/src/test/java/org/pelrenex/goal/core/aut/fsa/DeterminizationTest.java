/*
 * Tests on small NBWs over {a, b} built with Words.aut. Both DBW constructions must give a
 * deterministic automaton that agrees with the input on every sample lasso, and both must throw
 * UnsupportedException for "finitely many b". The remaining tests cover the temporal hierarchy
 * classes of the sample languages, union, the subset construction and Hopcroft minimization. The
 * accepts helper decides a lasso by a cycle search, so it also works on nondeterministic automata;
 * Words.detAccepts instead follows the single run of a deterministic one.
 */
package org.pelrenex.goal.core.aut.fsa;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;

/**
 * Determinization into DBWs, the temporal hierarchy classification, union and the subset
 * construction, on small NBWs.
 */
class DeterminizationTest {

	private static FSA nbw(int n, int[] accepting, String... trans) {
		FSA aut = Words.aut(n, trans);
		BuchiAcc acc = new BuchiAcc();
		for (int i : accepting) {
			acc.add(Words.state(aut, i));
		}
		aut.setAcc(acc);
		return aut;
	}

	/**
	 * The Büchi set is read from the automaton itself, so this only works when its acceptance
	 * condition is a BuchiAcc.
	 */
	private static boolean accepts(FSA nbw, String[] w) {
		return Words.buchiAccepts(nbw, ((BuchiAcc) nbw.getAcc())::contains, w[0], w[1]);
	}

	/** Infinitely many a, nondeterministically: state 1 guesses that an a is read. **/
	private static FSA infA() {
		// State 1 is entered only on a and is the only accepting state. For the lasso ("", "ab"),
		// the run 0 -a-> 1 -b-> 0 repeats through state 1, so the lasso is accepted.
		return nbw(2, new int[] { 1 }, "0a0", "0b0", "0a1", "1a0", "1b0", "1a1");
	}

	/** Finitely many b: not DBW-recognizable. **/
	private static FSA finB() {
		// State 1 has only an a-loop, so an accepting run must stay there for ever after its last
		// b. ("", "a") is accepted, while ("", "ab") can never stay in state 1 and is rejected.
		return nbw(2, new int[] { 1 }, "0a0", "0b0", "0a1", "1a1");
	}

	private static void assertSameLanguage(FSA nbw, FSA dbw) {
		// This is checked first because detAccepts follows only the first successor, which
		// reflects every run only in a deterministic automaton.
		assertTrue(OmegaUtil.isDeterministic(dbw));
		for (String[] w : Words.LASSOS) {
			assertEquals(accepts(nbw, w), Words.detAccepts(dbw, w[0], w[1]), w[0] + "(" + w[1] + ")");
		}
	}

	@Test
	void bk09AndLandweberBuildAnEquivalentDBW() throws UnsupportedException {
		assertSameLanguage(infA(), new FSA2DBWByBK09().convert(infA()));
		assertSameLanguage(infA(), new FSA2DBWByLandweber().convert(infA()));
	}

	@Test
	void noDBWForPersistenceLanguages() {
		// "Finitely many b" lies in persistence but not in response, so no DBW exists and both
		// constructions must refuse it.
		assertThrows(UnsupportedException.class, () -> new FSA2DBWByBK09().convert(finB()));
		assertThrows(UnsupportedException.class, () -> new FSA2DBWByLandweber().convert(finB()));
	}

	@Test
	void classifiesInTheTemporalHierarchy() {
		TemporalHierarchyClassification c = new TemporalHierarchyClassification();
		FSA alwaysA = nbw(1, new int[] { 0 }, "0a0");
		FSA eventuallyB = nbw(2, new int[] { 1 }, "0a0", "0b1", "1a1", "1b1");
		// a^omega is a safety language, so it lies in every class above safety but not in
		// guarantee.
		assertArrayEquals(new TemporalHierarchy[] { TemporalHierarchy.SAFETY, TemporalHierarchy.OBLIGATION,
				TemporalHierarchy.RESPONSE, TemporalHierarchy.PERSISTENCE, TemporalHierarchy.REACTIVITY }, c.classify(alwaysA));
		// Once b is read, the run stays in accepting state 1 for ever, which is a guarantee
		// language.
		assertArrayEquals(new TemporalHierarchy[] { TemporalHierarchy.GUARANTEE, TemporalHierarchy.OBLIGATION,
				TemporalHierarchy.RESPONSE, TemporalHierarchy.PERSISTENCE, TemporalHierarchy.REACTIVITY }, c.classify(eventuallyB));
		assertArrayEquals(new TemporalHierarchy[] { TemporalHierarchy.RESPONSE, TemporalHierarchy.REACTIVITY }, c.classify(infA()));
		assertArrayEquals(new TemporalHierarchy[] { TemporalHierarchy.PERSISTENCE, TemporalHierarchy.REACTIVITY }, c.classify(finB()));
	}

	@Test
	void unionAcceptsTheWordsOfEither() {
		FSA alwaysA = nbw(1, new int[] { 0 }, "0a0");
		FSA infB = nbw(2, new int[] { 1 }, "0a0", "0b1", "1a0", "1b1");
		FSA union = Union.union(alwaysA, infB);
		// The union has 4 states, one more than the 1 + 2 states of its inputs.
		assertEquals(4, union.getStateSize());
		for (String[] w : Words.LASSOS) {
			assertEquals(accepts(alwaysA, w) || accepts(infB, w), accepts(union, w), w[0] + "(" + w[1] + ")");
		}
	}

	@Test
	void subsetConstructionIsDeterministicAndComplete() {
		// From {0}, a leads to {0, 1} and b leads to {0}; from {0, 1}, a leads to {0, 1} and b
		// leads to {0}. That gives two states, each with one successor per symbol.
		FSA subset = new Subset(infA()).getResult();
		assertEquals(2, subset.getStateSize());
		assertTrue(((BuchiAcc) subset.getAcc()).get().isEmpty());
		for (State s : subset.getStates()) {
			assertEquals(1, subset.getSuccessors(s, "a").size());
			assertEquals(1, subset.getSuccessors(s, "b").size());
		}
	}

	@Test
	void hopcroftMinimizationMatchesTheClassicalOne() {
		// Words ending with a, with a redundant copy of the accepting state.
		FSA nfw = Words.aut(3, "0a0", "0b0", "0a1", "0a2");
		ClassicAcc acc = new ClassicAcc();
		acc.add(Words.state(nfw, 1));
		acc.add(Words.state(nfw, 2));
		nfw.setAcc(acc);
		FSA hopcroft = Minimization.minimizeByHopcroft(nfw);
		assertEquals(Minimization.minimizeByClassical(nfw).getStateSize(), hopcroft.getStateSize());
		assertEquals(2, hopcroft.getStateSize());
		ClassicAcc macc = (ClassicAcc) hopcroft.getAcc();
		State init = hopcroft.getInitialState();
		// Tracing the result: the empty word is rejected, "a" is accepted and "ab" is rejected.
		assertTrue(!macc.contains(init) && macc.contains(hopcroft.getSuccessors(init, "a").first()));
		assertTrue(!macc.contains(hopcroft.getSuccessors(hopcroft.getSuccessors(init, "a").first(), "b").first()));
	}
}
