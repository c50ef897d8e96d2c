package org.pelrenex.goal.core.aut;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.FinishedException;

/**
 * Recursive depth-first search with overridable hooks. A FinishedException thrown from any hook
 * ends the run silently. Recursion depth grows with the longest DFS path.
 */
public class DFSTraverser {
	
	private Automaton aut = null;
	
	private Map<State, State> pred_map = new HashMap<State, State>();
	
	private Map<State, Integer> num_map = new HashMap<State, Integer>();
	
	/**
	 * Discovery counter; states are numbered 0, 1, 2, ... in order of first visit.
	 */
	private int num = 0;

	public DFSTraverser(Automaton aut) {
		this.aut = aut;
	}
	
	/**
	 * Reset the mappings so that one can use the same DFSTraverser again to
	 * visit some other automaton with the same alphabet type.
	 */
	public void reset() {
		pred_map.clear();
		num_map.clear();
		num = 0;
	}
	
	protected Automaton getAutomaton() {
		return aut;
	}
	
	/**
	 * A state counts as visited exactly when it has a DFS number.
	 */
	protected boolean isVisited(State s) {
		if (num_map.get(s) != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * This method is called when a state <code>curr</code> is visited for the
	 * first time. This method will be re-defined for easy visitation traverse.
	 * 
	 * @param prefix
	 * 		The path from some DFS start to the current state <code>curr</code>.
	 * @param curr	
	 * 		The state visited.
	 * @throws FinishedException
	 * 		The traversal process will be stopped through this method is called
	 * 		by raising an exception.
	 */
	protected void onVisitState(StateList prefix, State curr) throws FinishedException {}
	
	/**
	 * This method is called when a successor <code>succ</code> of the current
	 * state <code>curr</code> is returned in the traverse process.
	 * 
	 * @param prefix
	 * 		The prefix from some DFS start to the current state <code>curr</code>.
	 * @param curr	
	 * 		The current state being visited.
	 * @param succ	
	 * 		The successor of <code>curr</code> whose traversal has returned.
	 * @throws FinishedException
	 * 		The traversal process will be stopped through this method is called
	 * 		by raising an exception.
	 */
	protected void onSuccessorReturned(StateList prefix, State curr, State succ) throws FinishedException {}
	
	/**
	 * This method is called when all successors of the state <code>s</code>
	 * are already visited and returned in the traverse process.
	 * 
	 * @param prefix
	 * 		The path from some DFS start to the state <code>s</code>.
	 * @param s	The state of which its all successors are visited.
	 * @throws FinishedException
	 * 		The traversal process will be stopped through this method is called
	 * 		by raising an exception.
	 */
	protected void onAllSuccessorsReturned(StateList prefix, State s) throws FinishedException {}
	
	/**
	 * This method is called when a successor of <code>on_path_s</code> is
	 * found to be already visited.
	 * 
	 * @param prefix
	 * 		The path from some DFS start to the state <code>on_path_s</code>.
	 * @param on_path_s
	 * 		The current state being visited.
	 * @param visited	
	 * 		The successor that was already visited.
	 * @throws FinishedException
	 * 		The traversal process will be stopped through this method is called
	 * 		by raising an exception.
	 */
	protected void onVisitedStateFound(StateList prefix, State on_path_s,  State visited) throws FinishedException {}
	
	
	/**
	 * Returns the state from which the given state was discovered in the DFS search.
	 * 
	 * @param s
	 * 		The current state.
	 */
	public State getDFSPredecessor(State s) {
		return pred_map.get(s);
	}
	
	/**
	 * Returns the DFS number of the state. 
	 * 
	 * @param s
	 * 		The state to get the associated number.
	 */
	public int getDFSNumber(State s) {
		// Unboxing fails with a NullPointerException for a state that was not visited in the last
		// run.
		return num_map.get(s).intValue();
	}
	
	/**
	 * Gets the set of visited states during DFS.
	 * 
	 * @return The set of visited states during DFS.
	 */
	public StateSet getVisitedStates() {
		// Only states of the automaton are returned, in the automaton's own order.
		StateSet set = new StateSet();
		for (State s : aut.getStates()) {
			if (num_map.containsKey(s)) {
				set.add(s);
			}
		}
		return set;
	}

	/**
	 * Gets the set of unvisited states during DFS.
	 * 
	 * @return The set of unvisited states during DFS.
	 */
	public StateSet getUnvisitedStates() {
		StateSet set = new StateSet();		
		for (State s : aut.getStates()) {
			if (num_map.containsKey(s) == false) {
				set.add(s);
			}
		}
		return set;
	}

	/**
	 * Run the depth first search (DFS) from all initial states.
	 */
	public void dfs() {
		dfs(aut.getInitialStates());
	}

	/**
	 * Run the depth first search (DFS) from the specified initial states.
	 */
	public void dfs(StateSet inits) {
		// Each run starts from fresh numbering. States already reached from an earlier initial
		// state are not revisited from later ones.
		reset();
		try {
			StateList stack = new StateList();
			
		    for (State init : inits) {
		    	dfs1(stack, init);
		    }
		} catch (FinishedException e) {
			/* Do nothing except to finish the computation. */
		}
	}
	
	public void dfs(State s) {
		reset();
		try {
			dfs1(new StateList(), s);
		} catch (FinishedException e) {
			/* Do nothing except to finish the computation. */
		}
	}
	
	private void dfs1(StateList path, State curr) throws FinishedException {
		if (this.isVisited(curr)) {
			return;
		}

		// The number is assigned before any hook runs, so a self-loop on curr is reported through
		// onVisitedStateFound.
		num_map.put(curr, num++);

		/* Returns that curr is visited for the first time. */
		path.add(curr);
		this.onVisitState(path, curr);

		for (State succ : aut.getSuccessors(curr)) {
			// This is checked again per successor because recursion into an earlier successor may
			// already have visited this one. The predecessor is recorded only on first discovery.
			if (this.isVisited(succ) == false) {
				pred_map.put(succ, curr);
				
				dfs1(path, succ);
				
				/* Returns that succ is visited and returned. */
				this.onSuccessorReturned(path, curr, succ);
			} else {
				this.onVisitedStateFound(path, curr, succ);
			}
		}
		
		this.onAllSuccessorsReturned(path, curr);
		// The path is shared and mutated; hooks get the live list, ending at the current state,
		// and must copy it to keep it.
		path.remove(path.size()-1);
	}
	
}
