package org.pelrenex.goal.core.aut;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;

/**
 * Finds the maximal strongly connected components (MSCCs) of an automaton with Tarjan's
 * algorithm. An MSCC is trivial if it is a single state without a self-loop, i.e. it holds no
 * cycle; which kinds are reported is chosen at construction.
 */
public class MSCCFinder extends AbstractAlgorithm {

	private final boolean trivial;

	private final boolean nontrivial;

	/**
	 * Reports the nontrivial MSCCs only, i.e. those holding a cycle.
	 */
	public MSCCFinder() {
		this(false, true);
	}

	/**
	 * @param trivial whether trivial MSCCs are reported.
	 * @param nontrivial whether nontrivial MSCCs are reported.
	 */
	public MSCCFinder(boolean trivial, boolean nontrivial) {
		this.trivial = trivial;
		this.nontrivial = nontrivial;
	}

	public Set<StateSet> getMSCCs(Automaton aut) {
		return getMSCCs(aut, null);
	}

	/**
	 * Returns the MSCCs of the subgraph of aut induced by area, or of the whole automaton if
	 * area is <code>null</code>.
	 */
	public Set<StateSet> getMSCCs(Automaton aut, StateSet area) {
		Set<State> nodes = new LinkedHashSet<State>();
		for (State s : aut.getStates()) {
			if (area == null || area.contains(s)) {
				nodes.add(s);
			}
		}
		Set<StateSet> res = new LinkedHashSet<StateSet>();
		Map<State, Integer> index = new HashMap<State, Integer>();
		Map<State, Integer> low = new HashMap<State, Integer>();
		Deque<State> stack = new ArrayDeque<State>();
		Set<State> onStack = new java.util.HashSet<State>();
		int counter = 0;

		for (State root : nodes) {
			if (index.containsKey(root)) {
				continue;
			}
			// Iterative DFS: each frame is a state with an iterator over its successors.
			Deque<State> callStack = new ArrayDeque<State>();
			Map<State, Iterator<State>> its = new HashMap<State, Iterator<State>>();
			index.put(root, counter);
			low.put(root, counter);
			counter++;
			stack.push(root);
			onStack.add(root);
			callStack.push(root);
			its.put(root, aut.getSuccessors(root).iterator());
			while (!callStack.isEmpty()) {
				State v = callStack.peek();
				Iterator<State> it = its.get(v);
				if (it.hasNext()) {
					State w = it.next();
					if (!nodes.contains(w)) {
						continue;
					}
					if (!index.containsKey(w)) {
						index.put(w, counter);
						low.put(w, counter);
						counter++;
						stack.push(w);
						onStack.add(w);
						callStack.push(w);
						its.put(w, aut.getSuccessors(w).iterator());
					} else if (onStack.contains(w)) {
						low.put(v, Math.min(low.get(v), index.get(w)));
					}
				} else {
					callStack.pop();
					if (!callStack.isEmpty()) {
						State u = callStack.peek();
						low.put(u, Math.min(low.get(u), low.get(v)));
					}
					if (low.get(v).equals(index.get(v))) {
						StateSet scc = new StateSet();
						State w;
						do {
							w = stack.pop();
							onStack.remove(w);
							scc.add(w);
						} while (w != v);
						boolean isTrivial = scc.size() == 1
								&& !aut.getSuccessors(v).contains(v);
						if (isTrivial ? trivial : nontrivial) {
							res.add(scc);
						}
					}
				}
			}
		}
		return res;
	}

}
