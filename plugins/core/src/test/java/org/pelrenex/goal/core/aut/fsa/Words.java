package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateRun;

/**
 * Small automata over the classical alphabet {a, b} and the acceptance of lassos u v^omega, for
 * the tests.
 */
public final class Words {

	/** Lassos {u, v} that tell apart the sample languages of the tests. **/
	public static final String[][] LASSOS = { { "", "a" }, { "", "b" }, { "", "ab" }, { "a", "b" },
			{ "b", "a" }, { "ab", "abb" }, { "bb", "aab" }, { "aba", "b" } };

	private Words() {
	}

	/**
	 * An FSA with states 0..n-1, state 0 initial, and transitions written "0a1" (from, symbol, to).
	 */
	public static FSA aut(int n, String... trans) {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		aut.expandAlphabet(new String[] { "a", "b" });
		State[] s = new State[n];
		for (int i = 0; i < n; i++) {
			s[i] = aut.createState();
		}
		aut.addInitialState(s[0]);
		for (String t : trans) {
			aut.createTransition(s[t.charAt(0) - '0'], s[t.charAt(2) - '0'], t.substring(1, 2));
		}
		return aut;
	}

	public static State state(Automaton aut, int i) {
		return aut.getStates()[i];
	}

	/**
	 * Acceptance of u v^omega by a deterministic automaton, decided by its own acceptance
	 * condition on the run.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static boolean detAccepts(FSA aut, String u, String v) {
		StateList prefix = new StateList();
		State s = aut.getInitialState();
		for (char c : u.toCharArray()) {
			prefix.add(s);
			s = next(aut, s, c);
			if (s == null) {
				return false;
			}
		}
		List<State> starts = new ArrayList<State>();
		List<State> visited = new ArrayList<State>();
		Map<State, Integer> where = new HashMap<State, Integer>();
		while (!where.containsKey(s)) {
			where.put(s, visited.size());
			starts.add(s);
			for (char c : v.toCharArray()) {
				visited.add(s);
				s = next(aut, s, c);
				if (s == null) {
					return false;
				}
			}
		}
		prefix.addAll(visited.subList(0, where.get(s)));
		StateList suffix = new StateList(visited.subList(where.get(s), visited.size()));
		return ((Acc) aut.getAcc()).isAccepting(new StateRun(prefix, suffix));
	}

	private static State next(FSA aut, State s, char c) {
		State[] succ = aut.getSuccessors(s, String.valueOf(c)).toArray(new State[0]);
		return succ.length == 0 ? null : succ[0];
	}

	/**
	 * Acceptance of u v^omega by an automaton read as a Büchi automaton with the states in F.
	 */
	public static boolean buchiAccepts(Automaton aut, Predicate<State> f, String u, String v) {
		return cycle(aut, u, v, f, x -> true);
	}

	/**
	 * Acceptance of u v^omega by an automaton read as a universal Büchi automaton: no run may end
	 * in a cycle avoiding F.
	 */
	public static boolean universalBuchiAccepts(Automaton aut, Predicate<State> f, String u, String v) {
		return !cycle(aut, u, v, f.negate(), f.negate());
	}

	/**
	 * Whether the product of aut with the lasso has a reachable cycle through a node whose state
	 * satisfies through, using only states that satisfy within.
	 */
	private static boolean cycle(Automaton aut, String u, String v, Predicate<State> through, Predicate<State> within) {
		List<State> current = new ArrayList<State>(aut.getInitialStates());
		for (char c : u.toCharArray()) {
			current = new ArrayList<State>(aut.getSuccessors(current, String.valueOf(c)));
		}
		List<long[]> reach = new ArrayList<long[]>();
		List<String> seen = new ArrayList<String>();
		for (State s : current) {
			add(seen, reach, s.getID(), 0);
		}
		for (int k = 0; k < reach.size(); k++) {
			long[] n = reach.get(k);
			for (State t : aut.getSuccessors(aut.getStateByID((int) n[0]), v.substring((int) n[1], (int) n[1] + 1))) {
				add(seen, reach, t.getID(), (n[1] + 1) % v.length());
			}
		}
		for (long[] n : reach) {
			State s = aut.getStateByID((int) n[0]);
			if (through.test(s) && within.test(s) && returns(aut, v, n, within)) {
				return true;
			}
		}
		return false;
	}

	private static boolean returns(Automaton aut, String v, long[] start, Predicate<State> within) {
		List<long[]> reach = new ArrayList<long[]>();
		List<String> seen = new ArrayList<String>();
		reach.add(start);
		for (int k = 0; k < reach.size(); k++) {
			long[] n = reach.get(k);
			for (State t : aut.getSuccessors(aut.getStateByID((int) n[0]), v.substring((int) n[1], (int) n[1] + 1))) {
				long pos = (n[1] + 1) % v.length();
				if (t.getID() == start[0] && pos == start[1]) {
					return true;
				}
				if (within.test(t)) {
					add(seen, reach, t.getID(), pos);
				}
			}
		}
		return false;
	}

	/** Acceptance of the finite word w by an automaton with classic (NFW) acceptance. **/
	public static boolean nfwAccepts(Automaton aut, String w) {
		List<State> current = new ArrayList<State>(aut.getInitialStates());
		for (char c : w.toCharArray()) {
			current = new ArrayList<State>(aut.getSuccessors(current, String.valueOf(c)));
		}
		return current.stream().anyMatch(aut.getAcc()::contains);
	}

	private static void add(List<String> seen, List<long[]> reach, long id, long pos) {
		String key = id + ":" + pos;
		if (!seen.contains(key)) {
			seen.add(key);
			reach.add(new long[] { id, pos });
		}
	}
}
