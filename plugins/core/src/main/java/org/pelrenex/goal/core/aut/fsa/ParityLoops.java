package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayDeque;
import java.util.BitSet;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;

/**
 * The loops of a complete DPW, for the tests by typeness used by FSA2DBWByBK09 and
 * TemporalHierarchyClassification. A loop is a nonempty set of reachable states that a run can
 * visit infinitely often (a strongly connected set with a cycle); it is accepting when its
 * minimal parity is even. Every state of the DPW must have a parity.
 */
final class ParityLoops {

	final FSA dpw;
	final State[] states;
	private final int[] parity;
	private final int[][] succ;
	private final int[][] pred;
	private final int maxParity;

	/**
	 * Converts aut to an NBW, determinizes it into a DPW and completes it; the language of aut is
	 * kept. An automaton that cannot be converted to an NBW throws IllegalArgumentException.
	 */
	static ParityLoops of(FSA aut) {
		FSA nbw = (FSA) AutomatonType.NBW.convert(aut);
		if (nbw == null) {
			throw new IllegalArgumentException("The automaton cannot be converted to an NBW.");
		}
		FSA dpw = Determinization.toDPWByPiterman(nbw);
		OmegaUtil.makeTransitionComplete(dpw);
		// A sink added for the missing moves gets the rejecting parity 1.
		ParityAcc acc = (ParityAcc) dpw.getAcc();
		for (State s : dpw.getStates()) {
			if (acc.getParity(s) < 0) {
				acc.setParity(s, 1);
			}
		}
		return new ParityLoops(dpw);
	}

	ParityLoops(FSA dpw) {
		this.dpw = dpw;
		ParityAcc acc = (ParityAcc) dpw.getAcc();
		states = dpw.getFixpointPostImage(dpw.getInitialStates()).toArray(new State[0]);
		Map<State, Integer> index = new HashMap<State, Integer>();
		for (int i = 0; i < states.length; i++) {
			index.put(states[i], i);
		}
		parity = new int[states.length];
		succ = new int[states.length][];
		int max = 0;
		for (int i = 0; i < states.length; i++) {
			parity[i] = acc.getParity(states[i]);
			max = Math.max(max, parity[i]);
			State[] next = dpw.getSuccessors(states[i]).toArray(new State[0]);
			succ[i] = new int[next.length];
			for (int j = 0; j < next.length; j++) {
				succ[i][j] = index.get(next[j]);
			}
		}
		maxParity = max;
		pred = new int[states.length][];
		int[] count = new int[states.length];
		for (int[] next : succ) {
			for (int j : next) {
				count[j]++;
			}
		}
		for (int j = 0; j < states.length; j++) {
			pred[j] = new int[count[j]];
		}
		for (int i = 0; i < states.length; i++) {
			for (int j : succ[i]) {
				pred[j][--count[j]] = i;
			}
		}
	}

	BitSet all() {
		BitSet set = new BitSet();
		set.set(0, states.length);
		return set;
	}

	int parity(int i) {
		return parity[i];
	}

	/**
	 * The states inside within that lie on a loop, inside within, whose minimal parity is p: the
	 * cyclic SCCs of the states of parity at least p that hold a state of parity p.
	 */
	BitSet onLoopWithMin(BitSet within, int p) {
		BitSet sub = new BitSet();
		for (int i = within.nextSetBit(0); i >= 0; i = within.nextSetBit(i + 1)) {
			if (parity[i] >= p) {
				sub.set(i);
			}
		}
		BitSet result = new BitSet();
		BitSet done = new BitSet();
		for (int i = sub.nextSetBit(0); i >= 0; i = sub.nextSetBit(i + 1)) {
			if (done.get(i)) {
				continue;
			}
			BitSet scc = scc(sub, i);
			done.or(scc);
			done.set(i);
			boolean hasP = false;
			for (int j = scc.nextSetBit(0); j >= 0; j = scc.nextSetBit(j + 1)) {
				hasP |= parity[j] == p;
			}
			if (hasP) {
				result.or(scc);
			}
		}
		return result;
	}

	/**
	 * The states inside within on a loop with an odd (rejecting) or even (accepting) minimal
	 * parity.
	 */
	BitSet onLoops(BitSet within, boolean accepting) {
		BitSet set = new BitSet();
		for (int p = accepting ? 0 : 1; p <= maxParity; p += 2) {
			set.or(onLoopWithMin(within, p));
		}
		return set;
	}

	/**
	 * Whether some loop with an accepting (or rejecting) minimal parity lies inside a loop of the
	 * other kind. The language is DBW-recognizable exactly when no accepting loop lies inside a
	 * rejecting one, and DCW-recognizable exactly when no rejecting loop lies inside an accepting
	 * one.
	 */
	boolean hasNestedLoop(boolean innerAccepting) {
		for (int outer = innerAccepting ? 1 : 0; outer <= maxParity; outer += 2) {
			BitSet big = onLoopWithMin(all(), outer);
			BitSet done = new BitSet();
			for (int i = big.nextSetBit(0); i >= 0; i = big.nextSetBit(i + 1)) {
				if (done.get(i)) {
					continue;
				}
				BitSet comp = scc(big, i);
				done.or(comp);
				for (int inner = outer + 1; inner <= maxParity; inner += 2) {
					if (!onLoopWithMin(comp, inner).isEmpty()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * The states from which a loop of the kind given is reachable.
	 */
	BitSet reaching(boolean accepting) {
		BitSet target = onLoops(all(), accepting);
		BitSet result = (BitSet) target.clone();
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int i = 0; i < states.length; i++) {
				if (!result.get(i)) {
					for (int j : succ[i]) {
						if (result.get(j)) {
							result.set(i);
							changed = true;
							break;
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * The SCC of i in the subgraph on sub, or the empty set when i is on no cycle there.
	 */
	private BitSet scc(BitSet sub, int i) {
		BitSet fwd = reach(sub, i, true);
		if (!fwd.get(i)) {
			return new BitSet();
		}
		fwd.and(reach(sub, i, false));
		return fwd;
	}

	/**
	 * The states of sub reached from i in one or more steps inside sub, forward or backward.
	 */
	private BitSet reach(BitSet sub, int i, boolean forward) {
		BitSet seen = new BitSet();
		Deque<Integer> stack = new ArrayDeque<Integer>();
		stack.push(i);
		while (!stack.isEmpty()) {
			int q = stack.pop();
			for (int t : forward ? succ[q] : pred[q]) {
				if (sub.get(t) && !seen.get(t)) {
					seen.set(t);
					stack.push(t);
				}
			}
		}
		return seen;
	}
}
