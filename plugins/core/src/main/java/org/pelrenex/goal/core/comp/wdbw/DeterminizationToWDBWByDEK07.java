package org.pelrenex.goal.core.comp.wdbw;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TraverseStrategy;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.fsa.InputTester;
import org.pelrenex.goal.core.comp.slice.SliceContainment;
import org.pelrenex.goal.core.comp.slice.SliceContainmentOptions;

/**
 * Determinization by the powerset construction (Dax, Eisinger and Klaedtke): the subset
 * construction of the input gives the states and transitions, and an acceptance condition is
 * sought on them. Whether the runs staying for ever in a set of states of the powerset automaton
 * are accepting is read from the input on a lasso that visits exactly that set infinitely often.
 * Here the result is weak: each strongly connected component is accepting as a whole or not. The
 * result is checked equivalent to the input (by two slice-based containment checks); otherwise no
 * such automaton exists and IllegalArgumentException is thrown.
 */
public class DeterminizationToWDBWByDEK07 extends AbstractAlgorithm {

	protected final FSA input;

	/** The powerset automaton and the subsets of its states. */
	protected FSA det;
	protected final Map<State, StateSet> subsets = new HashMap<State, StateSet>();

	public DeterminizationToWDBWByDEK07(FSA aut) {
		if (!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		input = aut.clone();
		input.completeTransitions();
	}

	/**
	 * The deterministic automaton equivalent to the input.
	 * 
	 * @throws IllegalArgumentException if the powerset automaton has no such acceptance condition.
	 */
	public FSA getResult() {
		appendStageMessage("Applying the subset construction.\n");
		buildPowersetAutomaton();
		appendStageMessage("Computing the acceptance condition.\n");
		BuchiAcc acc = new BuchiAcc();
		acc.addAll(getAcceptingStates());
		det.setAcc(acc);
		appendStageMessage("Checking the equivalence to the input.\n");
		SliceContainmentOptions o = new SliceContainmentOptions();
		o.setTraverseStrategy(TraverseStrategy.DFS);
		o.setEnhancedGuessing(true);
		o.setMergeAdjacent(true);
		o.setReduceTransitions(true);
		o.setSimulationOpt(false);
		o.setPreSimulationOpt(false);
		if (!new SliceContainment(o).isContained(input, det).isContained()
				|| !new SliceContainment(o).isContained(det, input).isContained()) {
			throw new IllegalArgumentException("The input is not equivalent to any automaton formed by the subset construction.");
		}
		return det;
	}

	/**
	 * The states of the accepting strongly connected components.
	 */
	protected Set<State> getAcceptingStates() {
		Set<State> accepting = new HashSet<State>();
		for (Set<State> scc : sccs(new HashSet<State>(subsets.keySet()))) {
			if (isAccepting(scc)) {
				accepting.addAll(scc);
			}
		}
		return accepting;
	}

	private void buildPowersetAutomaton() {
		det = new FSA(input.getAlphabetType(), Position.OnTransition);
		det.expandAlphabet(input.getAtomicPropositions());
		Map<StateSet, State> states = new HashMap<StateSet, State>();
		LinkedList<StateSet> todo = new LinkedList<StateSet>();
		StateSet init = new StateSet(input.getInitialStates());
		State s0 = det.createState();
		s0.setLabel(init.toString());
		states.put(init, s0);
		subsets.put(s0, init);
		det.addInitialState(s0);
		todo.add(init);
		while (!todo.isEmpty()) {
			StateSet pred = todo.removeFirst();
			for (String symbol : input.getAlphabet()) {
				StateSet succ = input.getSuccessors(pred, symbol);
				State t = states.get(succ);
				if (t == null) {
					t = det.createState();
					t.setLabel(succ.toString());
					states.put(succ, t);
					subsets.put(t, succ);
					todo.add(succ);
				}
				det.createTransition(states.get(pred), t, symbol);
			}
		}
	}

	/**
	 * The nontrivial strongly connected components of the powerset automaton restricted to the
	 * given states.
	 */
	protected List<Set<State>> sccs(Set<State> within) {
		List<Set<State>> result = new ArrayList<Set<State>>();
		Set<State> done = new HashSet<State>();
		for (State s : within) {
			if (done.contains(s)) {
				continue;
			}
			Set<State> forward = reach(s, within, false), backward = reach(s, within, true);
			forward.retainAll(backward);
			if (forward.isEmpty()) {
				done.add(s);
			} else {
				done.addAll(forward);
				result.add(forward);
			}
		}
		return result;
	}

	/**
	 * The states reached from s by at least one move (backward: that reach s), within the set.
	 */
	private Set<State> reach(State s, Set<State> within, boolean backward) {
		Set<State> seen = new HashSet<State>();
		LinkedList<State> todo = new LinkedList<State>();
		todo.add(s);
		while (!todo.isEmpty()) {
			State q = todo.removeFirst();
			for (State t : backward ? det.getPredecessors(q) : det.getSuccessors(q)) {
				if (within.contains(t) && seen.add(t)) {
					todo.add(t);
				}
			}
		}
		return seen;
	}

	/**
	 * The symbols of a shortest path of at least one move from a state to another, within a set
	 * (anywhere when it is null).
	 */
	private List<String> path(State from, State to, Set<State> within) {
		Map<State, Object[]> back = new HashMap<State, Object[]>();
		LinkedList<State> todo = new LinkedList<State>();
		todo.add(from);
		while (!todo.isEmpty() && !back.containsKey(to)) {
			State q = todo.removeFirst();
			for (String symbol : det.getAlphabet()) {
				for (State t : det.getSuccessors(q, symbol)) {
					if ((within == null || within.contains(t)) && !back.containsKey(t)) {
						back.put(t, new Object[] { q, symbol });
						todo.add(t);
					}
				}
			}
		}
		LinkedList<String> word = new LinkedList<String>();
		State q = to;
		do {
			Object[] b = back.get(q);
			word.addFirst((String) b[1]);
			q = (State) b[0];
		} while (q != from);
		return word;
	}

	/**
	 * Whether the input accepts a lasso that reaches the set and then visits exactly its states
	 * infinitely often.
	 */
	protected boolean isAccepting(Set<State> set) {
		List<State> states = new ArrayList<State>(set);
		State first = states.get(0);
		List<String> prefix = first == det.getInitialState() ? new ArrayList<String>()
				: path(det.getInitialState(), first, null);
		List<String> loop = new ArrayList<String>();
		State at = first;
		for (State s : states.subList(1, states.size())) {
			loop.addAll(path(at, s, set));
			at = s;
		}
		loop.addAll(path(at, first, set));
		return InputTester.isAccepted(input, new InputSequence(prefix, loop)).isAccepted();
	}

}
