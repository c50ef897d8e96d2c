/*
 * Finds lasso runs of an automaton, each a prefix followed by a loop, using two nested depth-first
 * searches over simple paths. dfs1 extends a path from each initial state. After exploring a
 * state's successors, it starts dfs2 there, and dfs2 records a run whenever a successor closes a
 * cycle back onto dfs1's path. Results are built on the first getLassos call and cached.
 * Subclasses can hook each visited state, and can end the search early by accepting a lasso, which
 * throws FinishedException.
 */
package org.pelrenex.goal.core.aut;

import java.util.Set;
import java.util.TreeSet;

import org.pelrenex.goal.core.FinishedException;

public class LassoFinder {
	private final Automaton aut;

	/**
	 * Stays null until getLassos first runs the search.
	 */
	private Set<StateRun> runs = null;

	public LassoFinder(Automaton aut) {
		this.aut = aut;
	}

	public Automaton getAutomaton() {
		return this.aut;
	}

	public Set<StateRun> getLassos() {
		if (runs == null) {
			findLassos();
		}
		return runs;
	}

	protected boolean isLassoAccepted(StateRun lasso) {
		return false;
	}
	
	protected void onVisitingState(StateList prefix,State s){}

	private void findLassos() {
		this.runs = new TreeSet<StateRun>();
		try {
			for (State init : aut.getInitialStates()) {
				dfs1(new StateList(), new StateSet(), init);
			}
		} catch (FinishedException e) {
			// the search stops once an accepted lasso has been found
		}
	}

	private void dfs1(StateList s0, StateSet s0set, State curr)
			throws FinishedException {

		{// Preorder
			s0.add(curr);
			s0set.add(curr);
			onVisitingState(s0, curr);
		}

		for (State succ : aut.getSuccessors(curr)) {// Visit neighbors
			if (s0set.contains(succ)) {
				continue;
			}
			dfs1(s0, s0set, succ);
		}

		// curr is still the last element of s0 here, so dfs2 starts its second path from the end
		// of the first.
		dfs2(s0, new StateList(), s0set, curr);

		{// Postorder
			// Undoing the preorder step keeps s0 and s0set equal to the current path only.
			s0.remove(s0.size() - 1);
			s0set.remove(curr);
		}
	}

	private void dfs2(StateList s0, StateList s1, StateSet s1set, State curr)
			throws FinishedException {

		{// Preorder
			s1.add(curr);
			s1set.add(curr);
		}

		for (State succ : aut.getSuccessors(curr)) {// Visit neighbors
			if (s0.contains(succ)) {
				StateList prefix = new StateList();
				StateList suffix = new StateList();

				// For s0 = [a,b,c], s1 = [c,d] and d stepping to b: the prefix is [a], and the
				// suffix is [b,c] followed by [d], giving [b,c,d]. s1's head is the same state as
				// s0's last element.
				int loop_index = s0.lastIndexOf(succ);
				prefix.addAll(s0.subList(0, loop_index));
				suffix.addAll(s0.subList(loop_index, s0.size()));
				suffix.addAll(s1.subList(1, s1.size()));// It's OK to exclude
														// the head node here.

				StateRun run = new StateRun(prefix, suffix);
				runs.add(run);
		
				if(isLassoAccepted(run)){
					throw new FinishedException();
				}
			}
			if (s1set.contains(succ)) {
				continue;
			}
			dfs2(s0, s1, s1set, succ);
		}

		{// Postorder
			s1.remove(s1.size() - 1);
			s1set.remove(curr);
		}
	}
}
