/*
 * Each test builds a small FSA by hand, expanding the alphabet before labelling transitions, and
 * checks an operation by its effect on labels, states or acceptance. Conversions are checked by
 * comparing OmegaUtil.isAccepting verdicts on the same loops before and after. The converted
 * automaton's states are fetched by the IDs of the originals.
 */
package org.pelrenex.goal.core.aut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.RandomFSA;
import org.pelrenex.goal.core.util.MaximumRetryException;
import org.pelrenex.goal.core.util.Pair;

/**
 * Transition labels (completing, merging, symbol lookup), cloning, alphabet conversion and random
 * generation of automata.
 */
class AutomatonTest {

	@Test
	void partialLabelsAreCompletedAndMergedBack() {
		FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "p", "q" });
		aut.setAcc(new BuchiAcc());
		State s0 = aut.createState(), s1 = aut.createState();
		aut.createTransition(s0, s1, "True");
		aut.createTransition(s1, s1, "p");
		// The "True" label matches the full symbol "~p q" while the loop on "p" does not, so s0
		// reaches only s1 and s1 reaches nothing.
		assertEquals(Set.of(s1), Set.copyOf(aut.getSuccessors(s0, "~p q")));
		assertTrue(aut.getSuccessors(s1, "~p q").isEmpty());

		aut.completeTransitions();
		// Two propositions give four full symbols: "True" splits into all four, and "p" splits
		// into its two, with q and with ~q.
		assertEquals(4, aut.getTransitionsFromStateToState(s0, s1).length);
		assertEquals(2, aut.getTransitionsFromStateToState(s1, s1).length);
		for (String symbol : aut.getAlphabet()) {
			assertEquals(Set.of(s1), Set.copyOf(aut.getSuccessors(s0, symbol)));
		}

		// Merging back restores one transition per state pair, with the original labels.
		aut.simplifyTransitions();
		assertEquals("True", aut.getTransitionsFromStateToState(s0, s1)[0].getLabel());
		assertEquals(2, aut.getTransitionSize());
		assertEquals("p", aut.getTransitionsFromStateToState(s1, s1)[0].getLabel());
	}

	@Test
	void clonesKeepColoursAndTheirAbsence() {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a" });
		aut.setAcc(new BuchiAcc());
		State plain = aut.createState(), red = aut.createState();
		red.setColor(Color.RED);
		aut.createTransition(plain, red, "a");
		FSA copy = aut.clone();
		// A state without a colour stays without one in the copy, and setting null clears a colour
		// that was set.
		assertNull(copy.getStateByID(plain.getID()).getColor());
		assertEquals(Color.RED, copy.getStateByID(red.getID()).getColor());
		red.setColor(null);
		assertNull(red.getColor());
	}

	@Test
	void classicalAlphabetConvertsByTheDefaultMapping() {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		State s = aut.createState();
		aut.createTransition(s, s, "a");
		aut.createTransition(s, s, "b");
		AlphabetType.PROPOSITIONAL.convertFrom(aut);
		assertEquals(AlphabetType.PROPOSITIONAL, aut.getAlphabetType());
		Set<String> converted = new HashSet<String>();
		for (Transition t : aut.getTransitions()) {
			converted.add(t.getLabel());
		}
		// The two classical symbols map onto one proposition, giving the labels p and ~p.
		assertEquals(Set.of("p", "~p"), converted);
	}

	@Test
	void hoaConversionKeepsTheAcceptance() {
		// q0 -a-> q1 -b-> q0 with q1 in the Streett pair ({q1}, {q0}): infinitely often q1
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		State q0 = aut.createState(), q1 = aut.createState();
		aut.addInitialState(q0);
		aut.createTransition(q0, q1, "a");
		aut.createTransition(q1, q0, "b");
		aut.createTransition(q0, q0, "b");
		StreettAcc acc = new StreettAcc();
		acc.add(Pair.create(StateSet.create(q1), StateSet.create(q0)));
		aut.setAcc(acc);
		Automaton hoa = AutomatonType.HOA.convert(aut);
		assertTrue(hoa.getAcc() instanceof HanoiAcc);
		// Per the Streett pair above, the loop through q1 accepts and the loop on q0 alone does
		// not.
		boolean[] expected = { true, false };
		State[][] loops = { { q0, q1 }, { q0 } };
		for (int i = 0; i < loops.length; i++) {
			StateList copy = new StateList();
			for (State s : loops[i]) {
				copy.add(hoa.getStateByID(s.getID()));
			}
			// Both acceptance conditions must give the same verdict for each loop, with an empty
			// prefix.
			assertEquals(expected[i], OmegaUtil.isAccepting(acc, new StateRun(new StateList(), new StateList(loops[i]))));
			assertEquals(expected[i], OmegaUtil.isAccepting(hoa.getAcc(), new StateRun(new StateList(), copy)));
		}
	}

	@Test
	void addingAPropositionKeepsTheAcceptingTransitions() {
		// one state whose loops on p and ~p are both accepting: every word is accepted
		FSA aut = new FSA(AlphabetType.PROPOSITIONAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "p" });
		TBuchiAcc acc = new TBuchiAcc();
		aut.setAcc(acc);
		State s = aut.createState();
		aut.addInitialState(s);
		acc.add(aut.createTransition(s, s, "p"));
		acc.add(aut.createTransition(s, s, "~p"));
		aut.completeTransitions();
		aut.expandAlphabet("q");
		// Adding q splits each of the two accepting loops by q and ~q, giving four, and every
		// piece must stay accepting.
		assertEquals(4, aut.getTransitionSize());
		for (Transition t : aut.getTransitions()) {
			assertTrue(acc.contains(t), t.getLabel());
		}
	}

	@Test
	void hoaConversionOfAnNGBWWithoutSetsAcceptsEveryRun() {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a" });
		State q0 = aut.createState();
		aut.addInitialState(q0);
		aut.createTransition(q0, q0, "a");
		aut.setAcc(new GeneralizedBuchiAcc());
		// Generalized Büchi with no sets accepts every run, so its HOA form must accept the single
		// loop too.
		Automaton hoa = AutomatonType.HOA.convert(aut);
		StateList loop = new StateList();
		loop.add(hoa.getStateByID(q0.getID()));
		assertTrue(OmegaUtil.isAccepting(hoa.getAcc(), new StateRun(new StateList(), loop)));
	}

	@Test
	void randomAutomatonFollowsItsSettings() throws Exception {
		RandomFSA rand = new RandomFSA();
		rand.setStateSize(4);
		rand.setPropositionSize(2);
		rand.setDeterministic(true);
		rand.setAccType(AcceptanceCondition.CoBuchi);
		FSA aut = rand.random();
		assertEquals(4, aut.getStateSize());
		// Two propositions give 2^2 = 4 symbols.
		assertEquals(4, aut.getAlphabet().length);
		assertTrue(OmegaUtil.isDeterministic(aut));
		assertTrue(aut.getAcc() instanceof CoBuchiAcc);
		rand.setAccType(AcceptanceCondition.Buchi);
		rand.setGenerationModel(GenerationModel.DENSITY);
		rand.setTransitionDensity(5);
		rand.setDeterministic(false);
		// Under the density model with density 5 and four states, the generator is expected to
		// throw once it runs out of retries.
		assertThrows(MaximumRetryException.class, rand::random);
	}
}
