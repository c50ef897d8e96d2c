/*
 * Converts a generalized Büchi automaton into a Büchi automaton by pairing each source state with
 * an obligation set, meaning the acceptance-set indices not yet visited. convert resets the shared
 * fields, then explores depth-first from the initial states. For each pair it asks createState for
 * successors, which either reuses or builds them. A pair becomes accepting when its obligation
 * empties. The next step then starts again from the full index set.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.util.BinaryMap;

public class NGBW2NBWSet extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	/**
	 * Product state of a source state and its obligation set.
	 */
	class OState extends FSAState implements Comparable<OState> {

		private static final long serialVersionUID = 6907853569376610496L;

		private final State state;

		private final TreeSet<Integer> set;

		public OState(int id, State s, TreeSet<Integer> obligation) {
			super(id);
			this.state = s;
			this.set = obligation;
		}

		public TreeSet<Integer> getObligation() {
			return set;
		}

		public State getState() {
			return state;
		}

		public String getDescription() {
			StringBuilder sb = new StringBuilder();
			sb.append("(").append(state.getDisplayName()).append(", ").append(
					set.toString()).append(")");
			return sb.toString();
		}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append(getDisplayName()).append(": ").append(getDescription());
			return sb.toString();
		}

		public int hashCode() {
			return this.toString().hashCode();
		}

		/**
		 * Orders by source state ID, then by obligation size, then element by element in ascending
		 * order. For example, (3,{0,2}) sorts before (3,{1,2}) because 0 < 1.
		 */
		@Override
		public int compareTo(OState s) {
			int id1 = state.getID(), id2 = s.state.getID();
			if (id1 == id2) {
				int size1 = set.size(), size2 = s.set.size();
				if (size1 == size2) {
					Integer[] arr1 = set.toArray(new Integer[0]);
					Integer[] arr2 = s.set.toArray(new Integer[0]);
					for (int i = 0; i < arr1.length; i++) {
						int e1 = arr1[i], e2 = arr2[i];
						if (e1 < e2) {
							return -1;
						} else if (e1 > e2) {
							return 1;
						}
					}
					return 0;
				} else if (size1 < size2) {
					return -1;
				} else if (size1 > size2) {
					return 1;
				}
			} else {
				if (id1 < id2) {
					return -1;
				} else if (id1 > id2) {
					return 1;
				}
			}
			return 0;
		}

	}

	private GeneralizedBuchiAcc ngbw_acc = null;

	private FSA nbw = null;

	private BuchiAcc nbw_acc = null;

	/**
	 * All acceptance-set indices 0..n-1, rebuilt on each convert call.
	 */
	private TreeSet<Integer> set = new TreeSet<Integer>();

	private int gsid = 0;

	/**
	 * Looks up already created product states by source state ID and obligation set.
	 */
	private BinaryMap<Integer, TreeSet<Integer>, OState> map;

	public NGBW2NBWSet() {
		map = new BinaryMap<Integer, TreeSet<Integer>, OState>();
	}

	/**
	 * Builds the obligation set first and then removes the indices of every acceptance set that s
	 * belongs to. For example, with indices {0,1,2}, a predecessor holding {1} and s in set 1, the
	 * result is {}. The new state is therefore accepting, and its successors start again from
	 * {0,1,2}. Initial states, which have a null predecessor, start from the full set.
	 */
	private OState createState(OState pred, State s) {
		TreeSet<Integer> o = new TreeSet<Integer>();
		if (pred != null && !pred.getObligation().isEmpty()) {
			o.addAll(pred.getObligation());
		} else {
			o.addAll(set);
		}

		for (int i : ngbw_acc.indicesOf(s)) {
			o.remove(i);
		}
		OState state = map.get(s.getID(), o);
		if (state == null) {
			state = new OState(gsid++, s, o);
			state.setLabel(s.getLabel());
			if (o.isEmpty()) {
				nbw_acc.add(state);
			}
			nbw.addState(state);
			map.put(s.getID(), o, state);
		}
		return state;
	}

	public FSA convert(FSA ngbw) {
		if (!OmegaUtil.isNGBW(ngbw)) {
			throw new IllegalArgumentException(Message
					.onlyForFSA(GeneralizedBuchiAcc.class));
		}

		// Clears state left over from an earlier call, because this instance keeps the indices and
		// the lookup map across calls.
		set.clear();
		map.clear();
		ngbw_acc = (GeneralizedBuchiAcc) ngbw.getAcc();
		for (int i = 0; i < ngbw_acc.size(); i++) {
			set.add(i);
		}

		nbw = new FSA(ngbw.getAlphabetType(), ngbw.getLabelPosition());
		nbw.expandAlphabet(ngbw.getAtomicPropositions());

		nbw_acc = new BuchiAcc();
		nbw.setAcc(nbw_acc);

		Set<OState> processed = new HashSet<OState>();
		Stack<OState> stack = new Stack<OState>();

		for (State init : ngbw.getInitialStates()) {
			OState oinit = createState(null, init);
			nbw.addInitialState(oinit);
			stack.push(oinit);
			processed.add(oinit);
		}

		while (!stack.isEmpty()) {
			OState pred = stack.pop();
			for (Transition tran : ngbw.getTransitionsFromState(pred
					.getState())) {
				OState succ = createState(pred, tran.getToState());
				// A source state with two transitions carrying the same label to one target
				// reaches the same product state twice, so the edge is added only once.
				if (!nbw.containsTransition(pred, succ, tran.getLabel())) {
					nbw.createTransition(pred, succ, tran.getLabel());
				}
				// A state is marked processed when it is pushed, so each product state is expanded
				// exactly once.
				if (!processed.contains(succ)) {
					stack.push(succ);
					processed.add(succ);
				}
			}
		}

		nbw.setCompleteTransitions(true);

		nbw.setDescription(ngbw.getDescription());
		nbw.setName(ngbw.getName());

		return nbw;
	}

}
