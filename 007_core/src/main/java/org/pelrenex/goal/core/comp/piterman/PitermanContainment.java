/*
 * Decides whether aut1's language is contained in aut2's by having the base search explore, on the
 * fly, products of aut1 states with states that pair a compact Safra tree over aut2 with a guessed
 * parity. isContained builds one search object per call, runs it as a sub-algorithm and returns
 * its result. Each step clones the predecessor's tree and runs move, spawn, merge and shrink on it
 * for one symbol. It then applies one parity rule: drop the step if the tree's parity falls below
 * the guess, otherwise keep the guess, and from guess 0 also allow guessing an odd tree parity.
 */
package org.pelrenex.goal.core.comp.piterman;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.aut.Containment;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.comp.AbstractOnTheFlyContainment;
import org.pelrenex.goal.core.comp.ProductState;
import org.pelrenex.goal.core.util.Pair;

public class PitermanContainment extends AbstractAlgorithm implements
		Containment<FSA, FSA, InputSequence> {

	class PitermanContainmentImpl extends
			AbstractOnTheFlyContainment<PitermanContainmentState> {
		private final boolean guessed_first = true;

		/**
		 * Copies the random, pre-simulation, simulation and maximize-acceptance choices from the
		 * options into the base search before it runs.
		 */
		public PitermanContainmentImpl(FSA aut1, FSA aut2,
				PitermanContainmentOptions o) {
			super(aut1, aut2, o);
			setRandomSearch(o.isRandom());
			setPreSimulation(o.isPreSimulationOpt());
			setSimulation(o.isSimulationOpt());
			setMaximizeAcceptanceSet(o.isMaxAcc());
		}

		@Override
		protected List<Successor> getSuccessors(
				ProductState<State, PitermanContainmentState> pred) {
			return getSuccessors2(pred);
		}

		protected boolean isIsomorphic(CompactSafraTree tree1,
				CompactSafraTree tree2) {
			return isIsomorphic(tree1.getRoot(), tree2.getRoot());
		}

		/**
		 * Nodes match when their labels hold the same states and their children match pairwise in
		 * the order getChildren yields them, so child order matters.
		 */
		protected boolean isIsomorphic(Node n1, Node n2) {
			if (!n1.getLabel().containsAll(n2.getLabel())) {
				return false;
			}
			if (!n2.getLabel().containsAll(n1.getLabel())) {
				return false;
			}
			Node[] children1 = n1.getChildren().toArray(new Node[0]);
			Node[] children2 = n2.getChildren().toArray(new Node[0]);
			if (children1.length != children2.length) {
				return false;
			}
			for (int i = 0; i < children1.length; i++) {
				Node c1 = children1[i];
				Node c2 = children2[i];

				if (!isIsomorphic(c1, c2)) {
					return false;
				}
			}
			return true;
		}

		@Override
		protected boolean isState2Accepting(PitermanContainmentState state) {
			return state.isAccepting();
		}

		/**
		 * A state counts as infinite once a nonzero parity has been guessed; the initial state and
		 * successors keeping guess 0 do not.
		 */
		@Override
		protected boolean isInfinite(PitermanContainmentState state) {
			if (state.getParity() > 0) {
				return true;
			}

			return false;
		}

		@Override
		protected StateSet getStateSet(PitermanContainmentState state) {
			return state.getTree().getRoot().getLabel();
		}

		@Override
		protected void afterPreprocess() {

		}

		/**
		 * Exactly one initial state: a tree built from all of aut2's initial states, with guessed
		 * parity 0.
		 */
		@Override
		protected PitermanContainmentState[] getInitialStates() {
			CompactSafraTree init_tree = new CompactSafraTree(aut2, aut2
					.getInitialStates());
			return new PitermanContainmentState[] { new PitermanContainmentState(
					init_tree) };
		}

		@Override
		protected Set<PitermanContainmentState> getSuccessors(
				PitermanContainmentState pred, String symbol) {
			Set<PitermanContainmentState> succs = new HashSet<PitermanContainmentState>();

			// Cloning leaves pred's tree unchanged, which matters because state equality and hash
			// codes are derived from the tree.
			CompactSafraTree tree = pred.getTree().clone();

			tree.move(symbol);
			tree.spawn();
			tree.merge();
			tree.shrink();

			int pred_parity = pred.getParity();
			int tree_parity = tree.getParity();

			// For example, guess 3 with tree parity 2 gives no successor, and guess 3 with tree
			// parity 4 keeps guess 3. Guess 0 with tree parity 3 gives two successors, one with
			// parity 0 and one with parity 3.
			if (tree_parity < pred_parity) // We have pred.parity is either 0 or
											// odd.
			{
				return succs;
			}

			succs.add(new PitermanContainmentState(tree, pred_parity));

			if (pred.getParity() == 0 && tree_parity % 2 == 1) {
				succs.add(new PitermanContainmentState(tree, tree_parity));
			}

			return succs;
		}

		/**
		 * Splits one symbol's successors into two lists: left holds those with a nonzero guessed
		 * parity, right those still at guess 0.
		 */
		private Pair<List<Successor>, List<Successor>> getSuccessors2(
				ProductState<State, PitermanContainmentState> pred, String symbol) {
			List<Successor> succs1 = new ArrayList<Successor>();
			List<Successor> succs2 = new ArrayList<Successor>();

			Pair<List<Successor>, List<Successor>> pair = Pair.create(succs1,
					succs2);

			StateSet succs = aut1.getSuccessors(pred.getState1(), symbol);

			// With no aut1 successor there is no product successor, so the tree step is skipped.
			if (succs.isEmpty()) {
				return pair;
			}

			CompactSafraTree tree = pred.getState2().getTree().clone();

			tree.move(symbol);
			tree.spawn();
			tree.merge();
			tree.shrink();

			int pred_parity = pred.getState2().getParity();
			int tree_parity = tree.getParity();

			if (tree_parity < pred_parity) // We have pred.parity is either 0 or
											// odd.
			{
				return pair;
			}

			for (State succ : succs) {
				if (pred_parity == 0) {
					succs2.add(new Successor(symbol, createProductState(pred,
							succ, new PitermanContainmentState(tree,
									pred_parity))));
				} else {
					succs1.add(new Successor(symbol, createProductState(pred,
							succ, new PitermanContainmentState(tree,
									pred_parity))));
				}
			}

			if (pred_parity == 0 && tree_parity % 2 == 1) {
				for (State succ : succs) {
					succs1.add(new Successor(symbol, createProductState(pred,
							succ, new PitermanContainmentState(tree,
									tree_parity))));
				}

				return pair;
			}

			return pair;
		}

		/**
		 * Builds the successor list of a product state over every symbol, caches it in succ_map
		 * and returns it; later calls for an equal state get the cached list.
		 */
		private List<Successor> getSuccessors2(
				ProductState<State, PitermanContainmentState> pred) {

			List<Successor> succs = succ_map.get(pred);
			if (succs == null) {
				succs = new ArrayList<Successor>();
				List<Successor> succs1 = new ArrayList<Successor>();
				List<Successor> succs2 = new ArrayList<Successor>();

				for (String symbol : alphabet) {
					Pair<List<Successor>, List<Successor>> pair = getSuccessors2(
							pred, symbol);
					succs1.addAll(pair.getLeft());
					succs2.addAll(pair.getRight());
				}

				if (((PitermanContainmentOptions) getOptions()).isRandom()) {
					Collections.shuffle(succs1, rand);
					Collections.shuffle(succs2, rand);
				}

				// Nonzero-parity successors come first and guess-0 ones after; random search
				// shuffles each group only within itself.
				succs.addAll(succs1);
				succs.addAll(succs2);

				// The list is cached before reordering, but it is the same object, so the cache
				// sees the final order.
				succ_map.put(pred, succs);

				// Move successors whose state set is empty to the end.
				for (int i = succs.size() - 2; i >= 0; i--) {
					// The loop moves each empty-set entry to the end, working down from the
					// second-to-last entry, so [A empty, B, C empty, D] becomes [B, D, C, A].
					// Lists with fewer than two entries are left as they are.
					Successor succ = succs.get(i);
					if (getStateSet(succ.getRight().getState2()).isEmpty()) {
						succs.remove(i);
						succs.add(succ);
					}
				}
				return succs;
			}
			return succs;
		}

	}

	public PitermanContainment() {
		this(new PitermanContainmentOptions());
	}

	public PitermanContainment(PitermanContainmentOptions opt) {
		super(opt);
	}

	@Override
	public ContainmentResult<InputSequence> isContained(FSA aut1, FSA aut2) {
		PitermanContainmentOptions options = (PitermanContainmentOptions) getOptions();
		PitermanContainmentImpl impl = new PitermanContainmentImpl(aut1, aut2,
				options);
		this.addSubAlgorithm(impl);
		ContainmentResult<InputSequence> result = impl.isContained();
		this.removeSubAlgorithm(impl);
		return result;
	}
}
