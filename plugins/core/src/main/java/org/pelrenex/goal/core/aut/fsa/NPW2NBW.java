/*
 * Converts a nondeterministic parity automaton into a Büchi automaton whose states are copies of
 * parity states, each tagged with a target parity. convert validates the input, clones and
 * completes it, and, when merging is enabled, first calls computeEquivalence so that
 * getStateWithParity can map each state to its class representative. It then builds parity-0
 * copies of every transition plus jumps into even-parity copies, seeding one stack per even
 * parity. ExpandTask drains those stacks in parallel. The tasks share npw, nbw and the "id:parity"
 * map, and writes to them are guarded by synchronized(map).
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.piterman.PitermanState;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Pair;

/**
 * The nondeterministic parity word to nondeterminstic Buchi word conversion.
 * 
 */

public class NPW2NBW extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	/**
	 * Boolean option key; when true, states that are equivalent for a given even parity collapse
	 * into one Büchi copy.
	 */
	public static final String O_MERGE_EQUIVALENT_STATES;

	/**
	 * Boolean option key; when false, isTransitionRequired and isStateRequired always return true.
	 */
	public static final String O_REDUCE_TRANSITIONS;

	/**
	 * Boolean option key; when true, unreachable and dead states are removed from the result.
	 */
	public static final String O_REDUCE_STATES;

	static {
		O_MERGE_EQUIVALENT_STATES = "NPWConversionMergeEquivalentStates";
		O_REDUCE_TRANSITIONS = "NPWConversionReduceTransitions";
		O_REDUCE_STATES = "NPWConversionReduceStates";
		// Run once at class load, so all three reductions default to on unless the Properties
		// override them.
		Preference.setDefault(O_MERGE_EQUIVALENT_STATES, true);
		Preference.setDefault(O_REDUCE_TRANSITIONS, true);
		Preference.setDefault(O_REDUCE_STATES, true);
	}

	// The global state ID.
	private int gsid = 0;
	/**
	 * npw is the completed clone of the input and nbw is the automaton being built; both are reset
	 * on every convert call.
	 */
	private FSA npw, nbw;

	/**
	 * Büchi copies keyed by "representativeID:targetParity", for example "3:2", so each pair is
	 * created only once.
	 */
	private Map<String, BuchiState> map = new HashMap<String, BuchiState>();

	// This map from each original state to its equivalent state with the lowest
	// ID.
	private List<Map<State, State>> equiv_maps = new ArrayList<Map<State, State>>();
	/**
	 * Set by computeEquivalence and read by equiv, so it is only filled when merging is enabled.
	 */
	private String[] alphabet = null;
	// Equivalence relation.
	private List<Relation<State>> relations = new ArrayList<Relation<State>>();

	/**
	 * Constructs an NPW to NBW converter with default options.
	 */
	public NPW2NBW() {
		this(new Properties());
	}

	/**
	 * Constructs an NPW to NBW converter with the specified properties.
	 * 
	 * @param o the specified properties.
	 */
	public NPW2NBW(Properties o) {
		super(o);
	}

	/**
	 * Computes, for one even parity, which states are interchangeable, and maps each state to the
	 * equivalent state with the lowest ID.
	 */
	private class EquivTask implements Callable<Pair<Relation<State>, Map<State, State>>> {

		private final State[] states;
		private final int parity;

		public EquivTask(State[] states, int parity) {
			this.states = states;
			this.parity = parity;
		}

		@Override
		public Pair<Relation<State>, Map<State, State>> call() {
			Relation<State> relation = new Relation<State>();
			Map<State, State> equiv_map = new HashMap<State, State>();

			// Checks every ordered pair, O(n^2) calls to equiv, with pairs already recorded in
			// relation taken from the cache instead of being recomputed.
			for (State state : this.states) {
				State equiv_state = state;

				for (State succ : this.states) {
					if (state == succ) {
						continue;
					}

					boolean eq = relation.hasRelation(state, succ);

					if (!eq) {
						if ((eq = equiv(state, succ, this.parity))) {
							relation.addRelation(state, succ);
						}
					}

					if (eq) {
						// Keeps the lowest ID seen; for example, if states 3, 1 and 5 are
						// equivalent, all three map to state 1.
						if (succ.getID() < equiv_state.getID()) {
							equiv_state = succ;
						}
					}
				}

				// Note that an equivalent class is represented by its equiv state with the
				// lowest ID.
				equiv_map.put(state, equiv_state);
			}

			// The relation and the representative map are returned together so the caller can
			// store them at matching indices.
			return Pair.create(relation, equiv_map);
		}

	}

	/**
	 * Runs one EquivTask per even parity index on a pool sized to the processor count, and fills
	 * relations and equiv_maps.
	 */
	private void computeEquivalence() {
		alphabet = npw.getAlphabet();

		// Compute the equivalence relations.
		int num = Preference.getNumberOfProcessors();

		List<Future<Pair<Relation<State>, Map<State, State>>>> futures = new ArrayList<>();
		ExecutorService executor = Executors.newFixedThreadPool(num);

		// One task for each even parity.
		State[] states = npw.getStates();
		// Even indices 0, 2, 4 produce the tasks in that order, so equiv_maps entry k belongs to
		// parity 2k.
		for (int parity = 0; parity < npw.getAcc().size(); parity += 2) {
			Callable<Pair<Relation<State>, Map<State, State>>> task = new EquivTask(states, parity);
			Future<Pair<Relation<State>, Map<State, State>>> future = executor.submit(task);

			futures.add(future);
		}

		// Stops new submissions only; queued tasks still finish before the futures return.
		executor.shutdown();

		try {
			// Futures are read in submission order, which keeps the index-to-parity mapping; a
			// failed task is rethrown unchecked.
			for (Future<Pair<Relation<State>, Map<State, State>>> future : futures) {
				Pair<Relation<State>, Map<State, State>> pair = future.get();

				relations.add(pair.getLeft());
				equiv_maps.add(pair.getRight());
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Two states are equivalent when they have identical successor sets on every symbol and agree
	 * with respect to the given parity.
	 */
	private boolean equiv(State s1, State s2, int parity) {
		for (String symbol : alphabet) {
			StateSet succs1 = npw.getSuccessors(s1, symbol), succs2 = npw.getSuccessors(s2, symbol);

			if (!succs1.containsAll(succs2) || !succs2.containsAll(succs1)) {
				// The two states have different successors on this symbol.
				return false;
			}
		}

		// The two states can be equivalence only if they are of the same parity.
		int p1 = getSourceParity(s1), p2 = getSourceParity(s2);

		// Both states must lie exactly at the parity, or both strictly above it. With parity 2,
		// source parities 3 and 5 qualify, but 2 and 3 do not.
		if ((p1 == parity && p2 == parity) || (p1 > parity && p2 > parity)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the index of the first acceptance set containing s; convert requires every state to
	 * be covered.
	 */
	private int getSourceParity(State s) {
		ParityAcc parity_acc = (ParityAcc) npw.getAcc();

		for (int i = 0; i < parity_acc.size(); i++) {
			StateSet set = parity_acc.getAt(i);
			if (set.contains(s)) {
				return i;
			}
		}

		// Reaching here means no set contains s, and -1 is below every parity, so callers treat it
		// as the lowest.
		Loggers.CORE.warning("Unknown parity for state " + s + ".");

		return -1;
	}

	/*
	 * Get the equivalence state of the given state.
	 */
	private BuchiState getStateWithParity(State pstate, int parity) {
		// With merging on, the representative replaces the state, so all equivalent states share
		// one Büchi copy. Parity 4 reads equiv_maps entry 2.
		if (getOptions().getPropertyAsBoolean(O_MERGE_EQUIVALENT_STATES)) {
			pstate = equiv_maps.get(parity / 2).get(pstate);
		}

		String key = pstate.getID() + ":" + parity;

		BuchiState bstate = null;

		synchronized (map) {
			bstate = map.get(key);

			if (bstate == null) {
				bstate = new BuchiState(pstate);

				bstate.setTargetParity(parity);
				bstate.setDescription(bstate.toString());

				nbw.addState(bstate);
				map.put(key, bstate);

				// Update the accepting condition.
				BuchiAcc acc = (BuchiAcc) nbw.getAcc();

				// A new copy is accepting only when its source state lies exactly in the target
				// parity set, for example copy "3:2" of a state with source parity 2.
				if (!acc.contains(bstate)) {
					if (getSourceParity(pstate) == parity) {
						acc.add(bstate);
					}
				}
			}
		}

		return bstate;
	}

	/**
	 * Applies the same representative mapping as getStateWithParity, so the key it tests matches
	 * the key that call would create.
	 */
	private boolean hasStateWithParity(State pstate, int parity) {
		if (getOptions().getPropertyAsBoolean(O_MERGE_EQUIVALENT_STATES)) {
			pstate = equiv_maps.get(parity / 2).get(pstate);
		}

		String key = pstate.getID() + ":" + parity;

		synchronized (map) {
			return map.containsKey(key);
		}
	}

	/**
	 * For Piterman states, prunes edges by whether the compact Safra tree root label is empty;
	 * other state types are always kept.
	 */
	private boolean isTransitionRequired(State pred, int pred_parity, State succ, int succ_parity) {
		if (!getOptions().getPropertyAsBoolean(O_REDUCE_TRANSITIONS)) {
			return true;
		}

		if (pred instanceof PitermanState && succ instanceof PitermanState) {
			PitermanState from = (PitermanState) pred, to = (PitermanState) succ;

			// An edge into a parity-0 copy of a state whose root label is empty is dropped.
			if (to.getCompactSafraTree().getRoot().getLabel().isEmpty() && succ_parity == 0) {
				return false;
			}

			// An edge from a non-empty-root state to an empty-root state is dropped when both
			// copies carry a positive parity.
			if (!from.getCompactSafraTree().getRoot().getLabel().isEmpty() && pred_parity > 0 //
					&& to.getCompactSafraTree().getRoot().getLabel().isEmpty() && succ_parity > 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * A Piterman state is kept when its root label is non-empty or the parity is non-zero; it is
	 * also gated on the transition-reduction option.
	 */
	private boolean isStateRequired(State state, int parity) {
		if (!getOptions().getPropertyAsBoolean(O_REDUCE_TRANSITIONS)) {
			return true;
		}

		if (state instanceof PitermanState) {
			PitermanState s = (PitermanState) state;

			if (!s.getCompactSafraTree().getRoot().getLabel().isEmpty()) {
				return true;
			}

			if (parity != 0) {
				return true;
			}

			return false;
		}

		return true;
	}

	/**
	 * Converts an NPW <code>aut</code> to an NBW equivalent to it.
	 */
	@Override
	public FSA convert(FSA aut) {
		// Rejects anything but an NPW, and any parity condition that does not cover every state.
		if (!(OmegaUtil.isNPW(aut))) {
			throw new IllegalArgumentException(Message.onlyForFSA(ParityAcc.class));
		}

		if (!(OmegaUtil.isValidParityAcc((ParityAcc) aut.getAcc()))) {
			throw new IllegalArgumentException(
					"The parity acceptance condition is not valid. A valid parity acceptance condition should contain all states.");
		}

		// Clears the per-run structures so one converter instance can be reused.
		map.clear();
		equiv_maps.clear();
		relations.clear();

		// Works on a completed clone, so the input is left untouched and every state has a
		// successor on every symbol.
		npw = aut.clone();
		npw.completeTransitions();

		// Compute the equivalance relation and equivalent classes for simplification.
		if (getOptions().getPropertyAsBoolean(O_MERGE_EQUIVALENT_STATES)) {
			computeEquivalence();
		}

		/**
		 * Construct the set of initial Büchi states: the initial states with zeroth
		 * parity.
		 */
		nbw = new FSA(npw.getAlphabetType(), npw.getLabelPosition());
		nbw.expandAlphabet(npw.getAtomicPropositions());

		BuchiAcc buchi_acc = new BuchiAcc();
		nbw.setAcc(buchi_acc);

		// Initial Büchi states are the parity-0 copies of the initial parity states.
		for (State pstate : npw.getInitialStates()) {
			BuchiState bstate = getStateWithParity(pstate, 0);
			nbw.addInitialState(bstate);
		}

		// A map keeps stack for each even parity.
		Map<Integer, Stack<BuchiState>> stack_map = new HashMap<Integer, Stack<BuchiState>>();

		for (Transition ptran : npw.getTransitions()) {
			State ppred = ptran.getFromState(), psucc = ptran.getToState();
			String label = ptran.getLabel();

			// Transitions leaving a pruned source state produce neither the parity-0 edge nor a
			// jump.
			if (!isStateRequired(ppred, 0)) {
				continue;
			}

			if (isTransitionRequired(ppred, 0, psucc, 0)) {
				BuchiState bpred = getStateWithParity(ppred, 0), bsucc = getStateWithParity(psucc, 0);
				nbw.createTransition(bpred, bsucc, label);
			}

			// Fetches the parity-0 source copy even when the edge above was pruned, because the
			// jump below still needs it.
			BuchiState bpred = getStateWithParity(ppred, 0);

			int parity = getSourceParity(psucc);

			// A jump goes from the parity-0 copy into the copy tagged with the successor's own
			// even parity. Parity 0 therefore also gets a stack, and odd parities never get one.
			if (parity % 2 == 0) {
				if (!isTransitionRequired(ppred, 0, psucc, parity)) {
					continue;
				}

				Stack<BuchiState> stack = stack_map.get(parity);
				if (stack == null) {
					stack = new Stack<BuchiState>();
					stack_map.put(parity, stack);
				}

				BuchiState bsucc = getStateWithParity(psucc, parity);
				// A copy is pushed at most once, even when many transitions jump into it.
				if (!stack.contains(bsucc)) {
					stack.push(bsucc);
				}

				nbw.createTransition(bpred, bsucc, label);
			}
		}

		/**
		 * Expand the Büchi states of each even parity in parallel.
		 */

		int num = Preference.getNumberOfProcessors();

		// One count per parity stack; when no stack exists, the latch starts at zero and await
		// returns at once.
		CountDownLatch latch = new CountDownLatch(stack_map.size());
		ExecutorService executor = Executors.newFixedThreadPool(num);

		for (Stack<BuchiState> stack : stack_map.values()) {
			Runnable r = new ExpandTask(latch, stack);
			executor.execute(r);
		}

		executor.shutdown();

		try {
			// Blocks until every ExpandTask has counted down, whether it finished normally or
			// threw.
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}

		// Remove unreachable and dead states.
		if (getOptions().getPropertyAsBoolean(O_REDUCE_STATES)) {
			// Unreachable states are removed before dead ones.
			StateReducer.removeUnreachable(nbw);
			StateReducer.removeDead(nbw);
		}

		return nbw;
	}

	/**
	 * Explores all copies of one target parity with a depth-first search, following only
	 * successors whose source parity is at least that parity.
	 */
	private class ExpandTask implements Runnable {

		private final CountDownLatch latch;
		private final Stack<BuchiState> stack;

		public ExpandTask(CountDownLatch latch, Stack<BuchiState> stack) {
			this.latch = latch;
			this.stack = stack;
		}

		@Override
		public void run() {
			try {
			while (!stack.isEmpty()) {
				BuchiState bpred = stack.pop();

				State ppred = bpred.getSourceState();
				int parity = bpred.getTargetParity();

				// For each P state successor of bpred.
				for (State psucc : npw.getSuccessors(ppred)) {
					// Moving below the target parity would leave this copy, so such successors are
					// skipped.
					if (getSourceParity(psucc) < parity) {
						// The parity of psucc must be larger/equal to the parity of bpred.
						continue;
					}

					if (!isTransitionRequired(ppred, parity, psucc, parity)) {
						continue;
					}

					// The existence check and the creation are not atomic. Keys carry the parity
					// and each parity has one task, so no other thread creates states of this
					// parity in between.
					boolean add = !hasStateWithParity(psucc, parity);

					BuchiState bsucc = getStateWithParity(psucc, parity);

					if (add) {
						stack.push(bsucc);
					}

					// Copy every transition between the two source states.
					synchronized (map) {
						// Copies every label between the two source states, and does so under the
						// map lock because nbw is shared by all tasks.
						for (Transition ptran : npw.getTransitionsFromStateToState(ppred, psucc)) {
							nbw.createTransition(bpred, bsucc, ptran.getLabel());
						}
					}
				}
			}
			} finally {
				// Counting down in finally keeps convert from waiting forever if this task throws.
				latch.countDown();
			}
		}

	}

	/**
	 * Equivalence cache: addRelation merges the known classes of both elements into one new set
	 * stored under both keys.
	 */
	private static class Relation<T> {

		private Map<T, Set<T>> map = new HashMap<T, Set<T>>();

		public Relation() {
		}

		public void addRelation(T o1, T o2) {
			Set<T> set = new HashSet<T>();

			if (map.containsKey(o1)) {
				set.addAll(map.get(o1));
			}

			if (map.containsKey(o2)) {
				set.addAll(map.get(o2));
			}

			set.add(o1);
			set.add(o2);

			map.put(o1, set);
			map.put(o2, set);
		}

		/**
		 * True only when o2 is in the set stored for o1.
		 */
		public boolean hasRelation(T o1, T o2) {
			if (map.containsKey(o1)) {
				if (map.get(o1).contains(o2)) {
					return true;
				}
			}

			return false;
		}

	}

	// State class as the states of the NBW.
	class BuchiState extends FSAState {

		private static final long serialVersionUID = -197113173544992797L;
		// The target parity of a state in the NBW.
		private int parity = -1;
		// Equivalent state.
		private State state = null;

		public BuchiState(State s) {
			// Takes the next value of the converter-wide counter, so each copy gets a fresh ID.
			super(gsid++);

			state = s;
		}

		public void setTargetParity(int parity) {
			this.parity = parity;
		}

		public int getTargetParity() {
			return this.parity;
		}

		public State getSourceState() {
			return this.state;
		}

		@Override
		public String getLabel() {
			String label = null;

			// Shows "name:parity", for example "q3:2", and only the name while parity is still -1.
			if (parity < 0) {
				label = state.getDisplayName();
			} else {
				label = state.getDisplayName() + ":" + parity;
			}

			return label;
		}

		@Override
		public String getDescription() {
			String str = null;

			if (state instanceof PitermanState) {
				PitermanState s = (PitermanState) state;

				// For Piterman states, shows the Safra tree followed by the source parity.
				str = s.getCompactSafraTree().toString() + " : " + getSourceParity(state);
			} else {
				str = super.getDescription();
			}

			return str;
		}

		@Override
		public String toString() {
			String str = null;

			if (parity < 0) {
				str = state.getDisplayName();
			} else {
				str = state.getDisplayName() + ":" + parity;
			}

			return str;
		}

		@Override
		public int hashCode() {
			// Hashes the "name:parity" string, so copies equal by source ID and parity also need
			// matching display names to land in the same bucket.
			return toString().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			// Büchi copies compare by source ID and target parity; any other State is compared by
			// the FSAState equality.
			if (obj instanceof BuchiState) {
				BuchiState s = (BuchiState) obj;

				// Compare by source state ID and target parity.
				if (s.getSourceState().getID() == getSourceState().getID() && s.getTargetParity() == getTargetParity()) {
					return true;
				}

				return false;
			} else if (obj instanceof State) {
				return super.equals(obj);
			}

			return false;
		}
	}

}
