package org.pelrenex.goal.core.aut.fsa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;

/**
 * Operations on automata over finite words (NFWs over {a, b}).
 */
class FiniteWordsTest {

	private static FSA nfw(int n, int[] accepting, String... trans) {
		FSA aut = Words.aut(n, trans);
		ClassicAcc acc = new ClassicAcc();
		for (int i : accepting) {
			acc.add(Words.state(aut, i));
		}
		aut.setAcc(acc);
		return aut;
	}

	private static void assertWords(FSA aut, String accepted, String rejected) {
		for (String w : accepted.split(",", -1)) {
			assertEquals(true, Words.nfwAccepts(aut, w), "accepts \"" + w + "\"");
		}
		for (String w : rejected.split(",", -1)) {
			assertEquals(false, Words.nfwAccepts(aut, w), "rejects \"" + w + "\"");
		}
	}

	@Test
	void concatenationAndDeadStateRemovalKeepTheWords() {
		// "a" followed by "" or "b": the suffix accepts the empty word, so "a" itself is accepted;
		// the accepting end of "ab" has no successor and stays
		FSA aut = Concatenation.concatenate(nfw(2, new int[] { 1 }, "0a1"), nfw(2, new int[] { 0, 1 }, "0b1"));
		StateReducer.removeDead(aut);
		assertWords(aut, "a,ab", ",b,aa,abb");
	}

	@Test
	void containmentComparesOverBothAlphabets() {
		FSA aStarB = nfw(2, new int[] { 1 }, "0a0", "0b1");
		// "b" over the alphabet {b} only
		FSA b = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		b.expandAlphabet(new String[] { "b" });
		State s0 = b.createState(), s1 = b.createState();
		b.addInitialState(s0);
		b.createTransition(s0, s1, "b");
		ClassicAcc acc = new ClassicAcc();
		acc.add(s1);
		b.setAcc(acc);
		assertFalse(new Containment().isContained(aStarB, b).isContained());
		assertTrue(new Containment().isContained(b, aStarB).isContained());
	}

	@Test
	void intersectionKeepsTheLabelsOfTheWords() {
		FSA aut = Intersection.intersect(nfw(2, new int[] { 1 }, "0a1", "0b0", "1a1"), nfw(2, new int[] { 1 }, "0a1", "1a1", "1b1"));
		assertWords(aut, "a,aa", ",b,ab,ba");
		for (Transition t : aut.getTransitions()) {
			assertEquals("a", t.getLabel());
		}
	}

	@Test
	void replacementRewritesTheMatchedInfix() {
		// "ab" with "b" replaced by "a": the epsilon moves that paste the replacement in survive
		// dropping the marker symbols
		FSA aut = new Replacement().replace(nfw(3, new int[] { 2 }, "0a1", "1b2"), nfw(2, new int[] { 1 }, "0b1"), nfw(2, new int[] { 1 }, "0a1"));
		assertWords(aut, "aa", ",a,ab,b,aaa");
	}
}
