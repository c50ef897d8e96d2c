/*
 * Tests that converting an alternating automaton between the DNF and CNF transition styles keeps
 * each transition's Boolean formula over successor states, that a CNF Büchi alternating automaton
 * becomes an NBW with the same language, and that a two-way alternating automaton keeps its two
 * successor sets apart. In DNF each successor set is a conjunction and the sets are alternatives;
 * in CNF each set is a clause and the clauses are conjoined. The helper succ reads the initial
 * state's successors for one symbol as sets of labels, so automata with different state objects
 * can be compared.
 */
package org.pelrenex.goal.core.aut.alt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.aut.alt.twoway.TwoWaySuccessor;

class AltStyleConversionTest {

	/** The successors of the initial state on symbol, as sets of state labels. */
	static Set<Set<String>> succ(AltAutomaton aut, String symbol) {
		// The outer HashSet and inner TreeSet make the result ignore the order of the successor
		// sets and of the states within them; equal label sets collapse into one.
		Set<Set<String>> res = new HashSet<Set<String>>();
		for (StateSet set : aut.getAltSuccessors(aut.getInitialState(), symbol)) {
			Set<String> labels = new TreeSet<String>();
			for (State s : set) {
				labels.add(s.getLabel());
			}
			res.add(labels);
		}
		return res;
	}

	@Test
	void styleConversionKeepsTheTransitionFormulas() {
		// q0 on p: (q1 and q2) or q3; on ~p: false
		AltAutomaton dnf = new AltAutomaton(AlphabetType.PROPOSITIONAL, Position.OnTransition, AltStyle.DNF);
		dnf.expandAlphabet("p");
		AltState q0 = dnf.createState(), q1 = dnf.createState(), q2 = dnf.createState(), q3 = dnf.createState();
		q0.setLabel("q0");
		q1.setLabel("q1");
		q2.setLabel("q2");
		q3.setLabel("q3");
		dnf.addInitialState(q0);
		BuchiAcc acc = new BuchiAcc();
		acc.add(q3);
		dnf.setAcc(acc);
		Set<AltState> both = new HashSet<AltState>();
		both.add(q1);
		both.add(q2);
		// Two transitions on the same symbol p give two disjuncts, {q1, q2} and {q3}, which
		// together read as (q1 and q2) or q3.
		dnf.createTransition(q0, both, "p");
		dnf.createTransition(q0, q3, "p");

		AltAutomaton cnf = new AltStyleConversion().convert(dnf);
		assertEquals(AltStyle.CNF, cnf.getAltStyle());
		// (q1 or q3) and (q2 or q3); false becomes the empty clause
		assertEquals(Set.of(Set.of("q1", "q3"), Set.of("q2", "q3")), succ(cnf, "p"));
		// ~p has no transition in the DNF input, which is false; in CNF false is one empty clause,
		// so the result is a set holding the empty set.
		assertEquals(Set.of(Set.of()), succ(cnf, "~p"));

		AltAutomaton back = new AltStyleConversion().convert(cnf);
		assertEquals(AltStyle.DNF, back.getAltStyle());
		assertEquals(succ(dnf, "p"), succ(back, "p"));
		// Back in DNF, false is no disjunct at all, so the result is the empty set rather than a
		// set holding the empty set.
		assertEquals(Set.of(), succ(back, "~p"));
		// The acceptance set must still hold the one state q3.
		assertEquals(1, ((BuchiAcc) back.getAcc()).get().size());
	}

	@Test
	void cnfBuchiAutomatonBecomesAnEquivalentNBW() {
		// q0 accepting; on p it stays, on ~p it meets the empty clause (false): the language is p^w
		AltAutomaton cnf = new AltAutomaton(AlphabetType.PROPOSITIONAL, Position.OnTransition, AltStyle.CNF);
		cnf.expandAlphabet("p");
		AltState q0 = cnf.createState();
		cnf.addInitialState(q0);
		BuchiAcc acc = new BuchiAcc();
		acc.add(q0);
		cnf.setAcc(acc);
		cnf.createTransition(q0, q0, "p");
		// The connector created with no states is the empty clause, so reading ~p from q0 leads to
		// false.
		cnf.createTransition(q0, cnf.createConnector(), "~p");

		FSA nbw = AAConverter.CNFABW2NBW(cnf, new Hashtable<State, Pair<State, Integer>>());
		// Once dead states are removed, the initial state must be accepting, loop to itself on p,
		// and have no successor on ~p, which gives the language p^w.
		StateReducer.removeDead(nbw);
		State init = nbw.getInitialState();
		assertTrue(((BuchiAcc) nbw.getAcc()).contains(init));
		assertEquals(Set.of(init), Set.copyOf(nbw.getSuccessors(init, "p")));
		assertTrue(nbw.getSuccessors(init, "~p").isEmpty());
	}

	@Test
	void twoWayTransitionSplitsBackwardAndForwardStates() {
		TwoWayAltAutomaton aut = new TwoWayAltAutomaton(AlphabetType.PROPOSITIONAL, Position.OnTransition, AltStyle.DNF);
		aut.expandAlphabet("p");
		AltState q0 = aut.createState(), q1 = aut.createState(), q2 = aut.createState();
		// The first set {q1} and the second set {q2} must come back unchanged, each on its own
		// side of one TwoWaySuccessor.
		aut.createTransition(q0, StateSet.create(q1), StateSet.create(q2), "p");
		Set<TwoWaySuccessor> succ = aut.get2AltSuccessors(q0, "p");
		assertEquals(Set.of(new TwoWaySuccessor(StateSet.create(q1), StateSet.create(q2))), succ);
		// a state read on both sides gets one transition moving both ways
		aut.createTransition(q0, StateSet.create(q1), StateSet.create(q1, q2), "~p");
		assertEquals(Set.of(new TwoWaySuccessor(StateSet.create(q1), StateSet.create(q1, q2))),
				aut.get2AltSuccessors(q0, "~p"));
	}
}
