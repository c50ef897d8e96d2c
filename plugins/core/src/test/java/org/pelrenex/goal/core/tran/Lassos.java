/*
 * Decides whether an automaton accepts the infinite word stem followed by loop repeated forever.
 * accepts builds a product of automaton states and word positions breadth-first. For each product
 * node, reach and reachTo then find the nodes that lie on a common cycle with it, and isAccepting
 * checks that this cycle meets every acceptance set.
 */
package org.pelrenex.goal.core.tran;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.AbstractNTGBWLikeAcc;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * Test helper: whether an automaton (labels on states or transitions; Büchi, generalized Büchi or
 * transition-based generalized Büchi) accepts the lasso stem loop^ω. A letter is written as the
 * propositions true in it ("pq", "p", "-" for none), letters separated by commas.
 */
public class Lassos {

	/**
	 * A null label matches any letter. Otherwise every literal must agree with the letter: a plain
	 * proposition must occur in it and a negated one must not, while "true" is skipped. For
	 * example, literals p and ~q match the letter "p" but not "pq".
	 */
	private static boolean matches(FSA aut, String label, String letter) {
		if (label == null) {
			return true;
		}
		for (String lit : aut.getAlphabetType().getLiterals(label)) {
			boolean neg = lit.startsWith("~");
			String prop = neg ? lit.substring(1) : lit;
			if (prop.equalsIgnoreCase("true")) {
				continue;
			}
			// The letter is a plain string, so contains is a substring test on its characters.
			if (letter.contains(prop) == neg) {
				return false;
			}
		}
		return true;
	}

	public static boolean accepts(FSA aut, String stem, String loop) {
		List<String> word = new ArrayList<String>();
		// An empty stem gives no letters here, since splitting an empty string would yield one
		// empty letter.
		for (String s : stem.isEmpty() ? new String[0] : stem.split(",")) {
			word.add(s);
		}
		// start is the index of the first loop letter; when a position steps past the end of the
		// word, it wraps back to start.
		int start = word.size();
		for (String s : loop.split(",")) {
			word.add(s);
		}
		// With labels on states, a state must match the letter at its own position; with labels on
		// transitions, a transition must match the letter at the position it leaves.
		boolean los = aut.getLabelPosition() == Position.OnState;
		// product nodes (state, position) as lists; edges keep the transition taken
		Map<List<Object>, List<Object[]>> succ = new HashMap<List<Object>, List<Object[]>>();
		LinkedList<List<Object>> todo = new LinkedList<List<Object>>();
		for (State s : aut.getInitialStates()) {
			// The first letter is word.get(0), which is the first loop letter when the stem is
			// empty.
			if (!los || matches(aut, s.getLabel(), word.get(0))) {
				todo.add(List.of(s, 0));
			}
		}
		while (!todo.isEmpty()) {
			List<Object> n = todo.removeFirst();
			// Each product node is expanded only once, although it may be queued more than once.
			if (succ.containsKey(n)) {
				continue;
			}
			List<Object[]> out = new ArrayList<Object[]>();
			succ.put(n, out);
			State s = (State) n.get(0);
			// For example, stem "p" and loop "q,-" give the word [p, q, -] with start 1, so
			// position 2 moves on to 1.
			int i = (Integer) n.get(1), j = i + 1 < word.size() ? i + 1 : start;
			for (Transition t : aut.getTransitionsFromState(s)) {
				boolean ok = los ? matches(aut, t.getToState().getLabel(), word.get(j))
						: matches(aut, t.getLabel(), word.get(i));
				if (ok) {
					List<Object> m = List.of(t.getToState(), j);
					// Each edge also stores the transition, so that transition-based acceptance
					// sets can be checked later.
					out.add(new Object[] { m, t });
					todo.add(m);
				}
			}
		}
		// an accepting strongly connected set: reachable nodes that reach each other
		for (List<Object> n : succ.keySet()) {
			// The nodes that n reaches and that reach n form its cycle set; this set is empty when
			// n lies on no cycle.
			Set<List<Object>> scc = reach(succ, n);
			scc.retainAll(reachTo(succ, n));
			if (!scc.isEmpty() && isAccepting(aut, succ, scc)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns every node reached by at least one edge, breadth-first, so from itself is included
	 * only when a path leads back to it.
	 */
	private static Set<List<Object>> reach(Map<List<Object>, List<Object[]>> succ, List<Object> from) {
		Set<List<Object>> seen = new HashSet<List<Object>>();
		LinkedList<List<Object>> todo = new LinkedList<List<Object>>();
		todo.add(from);
		while (!todo.isEmpty()) {
			for (Object[] e : succ.get(todo.removeFirst())) {
				@SuppressWarnings("unchecked")
				List<Object> m = (List<Object>) e[0];
				if (seen.add(m)) {
					todo.add(m);
				}
			}
		}
		return seen;
	}

	/**
	 * Returns the nodes with a path of at least one edge to the node given, found by running reach
	 * from every node in the product.
	 */
	private static Set<List<Object>> reachTo(Map<List<Object>, List<Object[]>> succ, List<Object> to) {
		Set<List<Object>> set = new HashSet<List<Object>>();
		for (List<Object> n : succ.keySet()) {
			if (reach(succ, n).contains(to)) {
				set.add(n);
			}
		}
		return set;
	}

	/**
	 * Collects the acceptance sets: one for Büchi, each set for generalized Büchi, and otherwise
	 * the transition-based sets. It then records the states and transitions used inside the cycle
	 * set and requires every acceptance set to share an element with them. With no sets at all,
	 * the answer is true.
	 */
	private static boolean isAccepting(FSA aut, Map<List<Object>, List<Object[]>> succ, Set<List<Object>> scc) {
		List<Set<Object>> sets = new ArrayList<Set<Object>>();
		if (aut.getAcc() instanceof BuchiAcc) {
			// Copies are taken because retainAll below changes each set it is called on.
			sets.add(new HashSet<Object>(((BuchiAcc) aut.getAcc()).get()));
		} else if (aut.getAcc() instanceof AbstractNGBWLikeAcc) {
			for (Object set : ((AbstractNGBWLikeAcc<?>) aut.getAcc()).get()) {
				sets.add(new HashSet<Object>((Set<?>) set));
			}
		} else {
			for (Object set : ((AbstractNTGBWLikeAcc<?>) aut.getAcc()).get()) {
				sets.add(new HashSet<Object>((Set<?>) set));
			}
		}
		Set<Object> seen = new HashSet<Object>();
		for (List<Object> n : scc) {
			for (Object[] e : succ.get(n)) {
				if (scc.contains(e[0])) {
					// Both the target state and the transition of each inner edge go into one set,
					// so state-based and transition-based acceptance are tested the same way.
					seen.add(((List<?>) e[0]).get(0));
					seen.add(e[1]);
				}
			}
		}
		for (Set<Object> set : sets) {
			set.retainAll(seen);
			// An acceptance set with nothing left after the intersection is never visited on this
			// cycle.
			if (set.isEmpty()) {
				return false;
			}
		}
		return true;
	}
}
