/*
 * Runs a depth-first traversal over an automaton's successor graph, numbering each reached state
 * once, in visit order, and recording the state it was first reached from. Subclasses react
 * through four hooks: on entering a state, after each newly explored successor returns, on meeting
 * an already numbered successor, and after all successors. The path list holds the states from the
 * root to the current one. Each dfs call resets the maps first. A hook may throw FinishedException
 * to stop early; dfs catches it and keeps the partial numbering.
 */
package org.pelrenex.goal.core.aut;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.FinishedException;

/**
 * The general Depth-First-Search algorithm. In this implementation, the
 * algorithm will not revisit the states that have been visited/traversed.<br>
 * 
 * @see DoubleDFSTraverser
 */
public abstract class DFSTraverser {

	private Automaton aut = null;
	private Map<State, State> pred_map = new HashMap<State, State>();
	/**
	 * The number each visited state got; having an entry here is what marks a state as visited.
	 */
	private Map<State, Integer> num_map = new HashMap<State, Integer>();

	private int num = 0;

	/**
	 * The DFS constructor with a specified automaton.
	 * 
	 * @param aut
	 */
	public DFSTraverser(Automaton aut) {
		this.aut = aut;
	}

	public void reset() {
		pred_map.clear();
		num_map.clear();
		num = 0;
	}

	protected Automaton getAutomaton() {
		return aut;
	}

	/**
	 * Whether the specified state has been visited.
	 * 
	 * @param s
	 * @return
	 */
	protected boolean isVisited(State s) {
		if (num_map.get(s) != null) {
			return true;
		}
		return false;
	}

	protected abstract void onVisitState(StateList path, State curr) throws FinishedException;

	protected abstract void onSuccessorReturned(StateList path, State curr, State succ) throws FinishedException;

	protected abstract void onAllSuccessorsReturned(StateList path, State curr) throws FinishedException;

	protected abstract void onVisitedStateFound(StateList path, State curr, State succ) throws FinishedException;

	public State getDFSPredecessor(State s) {
		return pred_map.get(s);
	}

	/**
	 * Call only for visited states, since only they have an entry.
	 */
	public int getDFSNumber(State s) {
		return num_map.get(s);
	}

	public StateSet getVisitedStates() {
		StateSet set = new StateSet();
		for (State s : aut.getStates()) {
			if (num_map.containsKey(s)) {
				set.add(s);
			}
		}
		return set;
	}

	public StateSet getUnvisitedStates() {
		StateSet set = new StateSet();
		for (State s : aut.getStates()) {
			if (!num_map.containsKey(s)) {
				set.add(s);
			}
		}
		return set;
	}

	public void dfs() {
		dfs(aut.getInitialStates());
	}

	public void dfs(StateSet inits) {
		reset();
		try {
			StateList stack = new StateList();
			// One path list serves every root, because dfs1 removes what it adds, so the list is
			// empty again between roots. A root already reached from an earlier root is skipped.
			for (State init : inits) {
				dfs1(stack, init);
			}
		} catch (FinishedException e) {
			// Finished.
		}
	}

	public void dfs(State s) {
		reset();
		try {
			dfs1(new StateList(), s);
		} catch (FinishedException e) {
			// Finished
		}
	}

	private void dfs1(StateList path, State curr) throws FinishedException {
		if (isVisited(curr)) {
			return;
		}

		// The state is numbered before its successors are explored, so a cycle back to it counts
		// as visited. For a→b→a, a gets 0 and b gets 1, and the edge from b to a goes to
		// onVisitedStateFound.
		num_map.put(curr, num++);
		path.add(curr);
		onVisitState(path, curr);

		for (State succ : aut.getSuccessors(curr)) {
			// This is checked again at each successor because the subtree of an earlier sibling
			// may already have visited it.
			if (!isVisited(succ)) {
				pred_map.put(succ, curr);
				dfs1(path, succ);
				onSuccessorReturned(path, curr, succ);
			} else {
				onVisitedStateFound(path, curr, succ);
			}
		}
		onAllSuccessorsReturned(path, curr);
		// Removing the last entry leaves the path ending at the caller's state.
		path.remove(path.size() - 1);
	}

}
