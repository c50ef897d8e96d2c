/*
 * Decides whether an FSA accepts any word and, if it does, gives back one accepting run and the
 * input it reads. isEmpty completes the transitions of a clone, then picks a search by acceptance
 * kind. Classic acceptance uses one depth-first search that stops at the first reachable accepting
 * state. The omega kinds use a nested depth-first search: its second phase starts only from states
 * that goDFS2 picks, and a closed lasso counts only if the acceptance condition accepts it. Both
 * paths end in a Result whose run and input are null when nothing is found.
 */
package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.DFSTraverser;
import org.pelrenex.goal.core.aut.DoubleDFSTraverser;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.MullerAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.aut.StateRun;
import org.pelrenex.goal.core.aut.StreettAcc;

public class Emptiness {

	/**
	 * empty is true exactly when no run was found, and then both the run and the input are null.
	 */
	public static class Result {
		private boolean empty;
		private final StateRun ce_run;
		private final InputSequence ce_input;

		protected Result(boolean empty, StateRun run, InputSequence input) {
			this.empty = empty;
			this.ce_run = run;
			this.ce_input = input;
		}

		/**
		 * Checks if the tested automaton is empty
		 * 
		 * @return <code>true</code> if so; <code>false</code> otherwise.
		 */
		public boolean isEmpty() {
			return empty;
		}

		/**
		 * Returns a counterexample run of the tested automaton that is accepted
		 * (thus containing an accepting/fair lasso).
		 * <p>
		 * Note that this method will return <code>null</code> if the tested
		 * automaton is empty.
		 */
		public StateRun getCounterexampleRun() {
			return ce_run;
		}

		/**
		 * Returns a counterexample input to the tested automaton that is
		 * accepted.
		 * <p>
		 * Note that this method will return <code>null</code> if the tested
		 * automaton is empty.
		 */
		public InputSequence getCounterexampleInput() {
			return ce_input;
		}
	}

	static class AcceptingRunFinder extends DoubleDFSTraverser {

		private final Acc<StateRun> acc;
		private StateRun run = null;
		private InputSequence input = null;

		public AcceptingRunFinder(FSA aut) {
			super(aut);
			// The condition is read once here and shared by goDFS2 and isLassoAccepted.
			acc = (Acc<StateRun>) getAutomaton().getAcc();
		}

		public StateRun getAcceptingRun() {
			return run;
		}

		public InputSequence getAcceptedInput() {
			// The input is derived from the stored run on first use; while run is null,
			// getInputForPath returns null, so the input stays null.
			if (input == null) {
				FSA aut = (FSA) getAutomaton();
				input = aut.getInputForPath(run);
			}
			return input;
		}

		@Override
		protected void visitDFS2State(State s) {
			// do nothing.
		}

		@Override
		protected boolean isLassoAccepted(StateRun r) {
			// Each lasso the traversal closes is tested against the full condition, and the
			// accepted one becomes the counterexample run.
			if (acc.isAccepting(r)) {
				run = r;
				return true;
			}
			return false;
		}

		@Override
		protected void onVisitState(StateList prefix, State curr) throws FinishedException {
			// do nothing.
		}

		@Override
		protected void onSuccessorReturned(StateList prefix, State curr, State succ) throws FinishedException {
			// do nothing.
		}

		@Override
		protected void onVisitedStateFound(StateList prefix, State curr, State visited) throws FinishedException {
			// do nothing.
		}

		@Override
		protected boolean goDFS2(StateList prefix, State s) {
			// For Buchi and Muller acceptance, the second search starts only from states the
			// condition contains.
			if (acc instanceof BuchiAcc || acc instanceof MullerAcc) {
				return acc.contains(s);
			} else if (acc instanceof CoBuchiAcc) {
				// For co-Buchi acceptance, it starts only from states outside the set.
				return !acc.contains(s);
			} else if (acc instanceof GeneralizedBuchiAcc) {
				// With no generalized Buchi sets (size 0), every state starts a second search.
				if (acc.size() == 0 || acc.contains(s)) {
					return true;
				} else {
					return false;
				}
			} else if (acc instanceof RabinAcc) {
				RabinAcc r_acc = (RabinAcc) acc;
				// For Rabin acceptance, the seeds are the states that rightContains accepts.
				return r_acc.rightContains(s);
			} else if (acc instanceof ParityAcc) {
				ParityAcc p_acc = (ParityAcc) acc;
				// Parity seeds are the even-priority states, so priority 4 starts a second search
				// and 3 does not.
				if (p_acc.getParity(s) % 2 == 0) {
					return true;
				} else {
					return false;
				}
			}

			// Streett and any other kind let every state start a second search, leaving the
			// decision to isLassoAccepted.
			return true;
		}

	}

	static class NFWTraverser extends DFSTraverser {
		private StateRun run = null;

		public NFWTraverser(FSA aut) {
			super(aut);
		}

		public StateRun getRun() {
			return run;
		}

		@Override
		protected void onVisitedStateFound(StateList prefix, State curr, State visited) throws FinishedException {
			// do nothing.
		}

		@Override
		protected void onSuccessorReturned(StateList prefix, State curr, State succ) throws FinishedException {
			// do nothing.
		}

		@Override
		protected void onAllSuccessorsReturned(StateList prefix, State s) throws FinishedException {
			// do nothing.
		}

		@Override
		protected void onVisitState(StateList prefix, State s) throws FinishedException {
			// The first visited accepting state ends the search, and the path that reached it
			// becomes the run.
			if (getAutomaton().getAcc().contains(s)) {
				this.run = new StateRun(prefix);
				throw new FinishedException();
			}
		}
	}

	private static Result checkNFWEmptiness(FSA aut) {
		NFWTraverser t = new NFWTraverser(aut);
		t.dfs();

		StateRun run = t.getRun();

		// A null run means empty, and getInputForPath returns null for it.
		return new Result(run == null, run, aut.getInputForPath(run));
	}

	public static Result isEmpty(FSA aut) {
		// Transitions are completed on the clone, not on the caller's automaton.
		aut = aut.clone();
		aut.completeTransitions();

		if (OmegaUtil.isNFW(aut)) {
			return checkNFWEmptiness(aut);
		} else if (OmegaUtil.isNBW(aut) || OmegaUtil.isNCW(aut) || OmegaUtil.isNGBW(aut) || OmegaUtil.isNMW(aut) || OmegaUtil.isNRW(aut) || OmegaUtil.isNSW(aut)
				|| OmegaUtil.isNPW(aut)) {
			AcceptingRunFinder finder = new AcceptingRunFinder(aut);
			finder.dfs();
			StateRun run = finder.getAcceptingRun();
			InputSequence input = finder.getAcceptedInput();
			return new Result(run == null, run, input);
		} else {
			// Any other acceptance kind is rejected.
			throw new IllegalArgumentException(Message.onlyForFSA(ClassicAcc.class, BuchiAcc.class, CoBuchiAcc.class, GeneralizedBuchiAcc.class, MullerAcc.class, RabinAcc.class,
					StreettAcc.class, ParityAcc.class));
		}
	}

}
