package org.pelrenex.goal.core.aut.sdbw;

import java.util.Stack;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * Tests whether a Büchi automaton is semi-deterministic (an SDBW) and splits its states into
 * the nondeterministic part N and the deterministic part D. D holds every accepting state, is
 * closed under successors and is deterministic: each of its states has at most one successor
 * on each symbol. By default D is the smallest such set, the states reachable from accepting
 * states; with {@link #setMaximal(boolean)} it is the largest, the states from which only
 * deterministic states are reachable.
 * 
 * @see SDBWConstruction
 */
public class SDBW {

	private final Automaton aut;

	private boolean maximal = false;

	private StateSet N = null;

	private StateSet D = null;

	public SDBW(Automaton aut) {
		this.aut = aut;
	}

	public void setMaximal(boolean b) {
		maximal = b;
		N = null;
		D = null;
	}

	private boolean isDeterministic(State s) {
		for (String symbol : aut.getAlphabet()) {
			if (aut.getSuccessors(s, symbol).size() > 1) {
				return false;
			}
		}
		return true;
	}

	private StateSet reach(StateSet from) {
		StateSet res = new StateSet(from);
		Stack<State> stack = new Stack<State>();
		stack.addAll(from);
		while (!stack.isEmpty()) {
			for (State t : aut.getSuccessors(stack.pop())) {
				if (res.add(t)) {
					stack.push(t);
				}
			}
		}
		return res;
	}

	private void split() {
		if (D != null) {
			return;
		}
		StateSet acc = new StateSet();
		if (aut.getAcc() instanceof BuchiAcc) {
			acc.addAll(((BuchiAcc) aut.getAcc()).get());
		}
		if (maximal) {
			D = new StateSet();
			for (State s : aut.getStates()) {
				boolean det = true;
				for (State t : reach(new StateSet(new State[] { s }))) {
					if (!isDeterministic(t)) {
						det = false;
						break;
					}
				}
				if (det) {
					D.add(s);
				}
			}
		} else {
			D = reach(acc);
		}
		N = new StateSet(aut.getStates());
		N.removeAll(D);
	}

	/**
	 * @return <code>true</code> if the automaton is a Büchi automaton whose accepting states
	 *         all lie in a deterministic part D closed under successors.
	 */
	public boolean isSDBW() {
		if (!(aut.getAcc() instanceof BuchiAcc)) {
			return false;
		}
		split();
		if (!D.containsAll(((BuchiAcc) aut.getAcc()).get())) {
			return false;
		}
		for (State s : D) {
			if (!isDeterministic(s)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the states outside the deterministic part.
	 */
	public StateSet getN() {
		split();
		return N;
	}

	/**
	 * @return the deterministic part.
	 */
	public StateSet getD() {
		split();
		return D;
	}

}
