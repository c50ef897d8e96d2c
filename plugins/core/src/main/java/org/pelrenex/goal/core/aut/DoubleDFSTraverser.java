package org.pelrenex.goal.core.aut;

import org.pelrenex.goal.core.FinishedException;

/**
 * This is a special case of DFS. The target of this algorithm is to find the
 * accepting lasso from an automaton. The idea is to perform two DFS. The first
 * DFS is for getting all visited states and then the second DFS (which is
 * started from the states on the stack after the execution of the first one)
 * will help find out the lassos in an Automaton. <br>
 * 
 * @see DFSTraverser
 */
public abstract class DoubleDFSTraverser extends DFSTraverser {

	public DoubleDFSTraverser(Automaton aut) {
		super(aut);
	}

	protected abstract boolean goDFS2(StateList prefix, State curr);

	protected abstract void visitDFS2State(State s);

	protected abstract boolean isLassoAccepted(StateRun run);

	/**
	 * This runs in post-order, while curr is still the top of prefix. A second search from curr
	 * looks for a loop that closes back onto the first stack. An accepted lasso ends both searches
	 * through FinishedException.
	 */
	@Override
	protected void onAllSuccessorsReturned(StateList prefix, State curr) throws FinishedException {
		if (goDFS2(prefix, curr)) {
			StateList stack2 = new StateList();
			StateSet traversed = new StateSet();
			if (dfs2(curr, prefix, stack2, traversed)) {
				throw new FinishedException();
			}
		}
	}

	/**
	 * traversed is created fresh for each start state, so second searches from different states
	 * may revisit the same states.
	 */
	private boolean dfs2(State curr, StateList stack1, StateList stack2, StateSet traversed) {
		stack2.add(curr);
		traversed.add(curr);
		visitDFS2State(curr);

		for (State succ : getAutomaton().getSuccessors(curr)) {
			if (stack1.contains(succ)) {
				StateList prefix = new StateList();
				StateList suffix = new StateList();

				// Example: stack1 = [a,b,c], stack2 = [c,d] and succ = b give prefix [a] and
				// suffix [b,c,d]. The first entry of stack2 is skipped because it is curr, already
				// the last entry of stack1.
				int loop_index = stack1.lastIndexOf(succ);
				prefix.addAll(stack1.subList(0, loop_index));
				suffix.addAll(stack1.subList(loop_index, stack1.size()));
				suffix.addAll(stack2.subList(1, stack2.size()));

				StateRun run = new StateRun(prefix, suffix);
				if (isLassoAccepted(run)) {
					return true;
				}
			}
			// The lasso test comes before this check, so an edge back to a stack state is tested
			// even if that state was already traversed.
			if (traversed.contains(succ)) {
				continue;
			}
			if (dfs2(succ, stack1, stack2, traversed)) {
				return true;
			}
		}
		stack2.remove(stack2.size() - 1);
		return false;
	}

}
