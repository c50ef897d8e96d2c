/*
 * Decides whether every word accepted by the first automaton is also accepted by the second, and
 * returns a lasso-shaped counterexample word when it is not. Both inputs are turned into Büchi
 * automata. An inner run then explores product states, each pairing a state of the first automaton
 * with a compact Safra tree of the second and a guessed parity. A nested depth-first search starts
 * from each state whose tree parity matches its guess and looks for a cycle back onto the outer
 * search path. A qualifying cycle is thrown as an exception carrying the counterexample, which
 * unwinds both searches at once.
 */
package org.pelrenex.goal.core.comp.piterman;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AutomatonType;
import org.pelrenex.goal.core.aut.Containment;
import org.pelrenex.goal.core.aut.ContainmentResult;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputSequence;
import org.pelrenex.goal.core.aut.opt.Simulation2;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.SimulationRepository;
import org.pelrenex.goal.core.util.Pair;

/**
 * Checks that the alphabet types match and that both inputs are in Büchi form, then hands the
 * search to a new inner run on each call; the same options object serves every call.
 */
public class PitermanContainment extends AbstractAlgorithm implements
		Containment<FSA, FSA, InputSequence> {

	private final PitermanContainmentOptions options;

	/**
	 * Product state: a first-automaton state, a compact Safra tree of the second automaton, and a
	 * parity that stays -1 until a successor guesses an odd tree parity; after that the parity is
	 * copied unchanged to every successor along the path.
	 */
	private class IState {
		private State state;
		private CompactSafraTree tree;
		private int parity = -1;

		public IState(State s, CompactSafraTree t) {
			this.state = s;
			this.tree = t;
		}

		public State getState() {
			return this.state;
		}

		public CompactSafraTree getTree() {
			return this.tree;
		}

		public int getParity() {
			return this.parity;
		}

		public void setParity(int p) {
			this.parity = p;
		}

		public boolean isStateAccepting() {
			return state.getAutomaton().getAcc().contains(state);
		}

		/**
		 * Holds when the tree's own parity equals the guessed one; while the guess is still -1,
		 * this holds only if the tree itself reports -1.
		 */
		public boolean isTreeAccepting() {
			if (tree.getParity() == parity)
				return true;

			return false;
		}

		@Override
		public String toString() {
			return new StringBuilder("(").append(state.toString())
					.append(" | ").append(tree.toString()).append(", ")
					.append(parity).append(")").toString();
		}

		@Override
		public int hashCode() {
			// Hashes the combined string of state, tree and parity, the same three parts that
			// equals compares.
			return toString().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof IState) {
				IState s = (IState) obj;

				if (s.getState().equals(state) && s.getTree().equals(tree)
						&& s.getParity() == parity)
					return true;

				return false;
			}

			return false;
		}

		/**
		 * Copies the parity, but the new object shares the same state and tree references.
		 */
		@Override
		public IState clone() {
			IState s = new IState(state, tree);
			s.setParity(parity);
			return s;
		}
	}

	/**
	 * Carries the counterexample out of the recursion; throwing it unwinds dfs2 and dfs1 together,
	 * and isContained turns it into a negative result.
	 */
	private class NotContainedException extends Exception {
		private static final long serialVersionUID = -1449646936033416892L;

		private InputSequence ce = null;

		public NotContainedException(InputSequence ce) {
			this.ce = ce;
		}

		public InputSequence getCounterexample() {
			return ce;
		}
	}

	/**
	 * Pairs an input symbol with the product state it leads to.
	 */
	private class Successor extends Pair<String, IState> {
		public Successor(String e1, IState e2) {
			super(e1, e2);
		}
	}

	class PitermanContainmentImpl extends AbstractAlgorithm {
		private final FSA aut1;
		private final FSA aut2;
		private String[] alphabet;

		/**
		 * Caches successor lists per product state, so a state's successor order is fixed at its
		 * first expansion and every later search of that state sees the same list.
		 */
		private Map<IState, List<Successor>> succ_map = new HashMap<IState, List<Successor>>();
		private Simulation2 simulation12 = null;

		/**
		 * Seeded from the clock, so the successor order, and with it which counterexample is
		 * found, can differ between runs.
		 */
		private Random rand = new Random(System.currentTimeMillis());

		private final boolean pre_simulation_opt;
		private final boolean max_acc_opt;
		private final boolean simulation_opt;

		/**
		 * Always true, so every computed successor list has its successors with an empty tree root
		 * label moved to the front.
		 */
		private final boolean empty_first = true;
		private final boolean guessed_first = true;

		public PitermanContainmentImpl(FSA a1, FSA a2) {
			this(a1, a2, new PitermanContainmentOptions());
		}

		public PitermanContainmentImpl(FSA a1, FSA a2,
				PitermanContainmentOptions opt) {
			this.aut1 = a1;
			this.aut2 = a2;
			this.pre_simulation_opt = opt.isPreSimulationOpt();
			this.simulation_opt = opt.isSimulationOpt();
			this.max_acc_opt = opt.isMaxAcc();
		}

		/**
		 * Builds the successors for one symbol. The predecessor's tree is cloned, then moved,
		 * spawned, merged and shrunk once, and this one successor tree is shared by every
		 * first-automaton successor state.
		 */
		private List<Successor> getSuccessors1(IState pred, String symbol) {
			List<Successor> succs = new ArrayList<Successor>();

			StateSet states = aut1.getSuccessors(pred.getState(), symbol);

			if (states.isEmpty())
				return succs;

			// successor:
			//
			// 1. # of non-determinism doesn't increase unless
			// the parity of the node is decreased to odd number
			//
			// 2. the parity of (b) doesn't decrease

			// (a) the successor tree of the input tree

			CompactSafraTree tree = pred.getTree().clone();

			// (a1) move
			tree.move(symbol);

			// (a2) spawn
			tree.spawn();

			// (a3) merge
			tree.merge();

			// (a4) shrink & reconstruct
			tree.shrink();

			// (b) the parity
			int tree_parity = tree.getParity();

			// the parity of (b) doesn't decrease
			if (tree_parity < pred.getParity())
				return succs;

			// all possible successor states,
			// but the successor tree is fixed
			//
			// the parity remains the same
			for (State state : states) {
				// Every successor keeps the predecessor's parity; the early return above drops all
				// of them once the tree parity falls below a guessed parity.
				IState succ = new IState(state, tree);
				succ.setParity(pred.getParity());
				succs.add(new Successor(symbol, succ));
			}

			// Only while no parity has been guessed, an odd tree parity may also be guessed, which
			// doubles the successors. For example, parity -1, tree parity 3 and two successor
			// states give four successors: two tagged -1 and two tagged 3. In Java, -1 % 2 is -1,
			// so a tree parity of -1 is never guessed.
			if (pred.getParity() == -1 && (tree_parity % 2 == 1)) {
				// all possible successor states,
				// but the successor tree is fixed
				//
				// the parity is odd, and we add new non-determinism
				for (State state : states) {
					IState succ = new IState(state, tree);
					succ.setParity(tree_parity);
					succs.add(new Successor(symbol, succ));
				}
			}

			return succs;
		}

		/**
		 * Uses the same construction as the single-list version, but splits the result: successors
		 * tagged with parity 0 go to the right list and all others to the left.
		 */
		private Pair<List<Successor>, List<Successor>> getSuccessors2(
				IState pred, String symbol) {
			List<Successor> succs1 = new ArrayList<Successor>();
			List<Successor> succs2 = new ArrayList<Successor>();

			Pair<List<Successor>, List<Successor>> succs = new Pair<List<Successor>, List<Successor>>(
					succs1, succs2);

			StateSet states = aut1.getSuccessors(pred.getState(), symbol);

			if (states.isEmpty())
				return succs;

			// successor:
			//
			// 1. # of non-determinism doesn't increase unless
			// the parity of the node is decreased to odd number
			//
			// 2. the parity of (b) doesn't decrease

			// (a) the successor tree of the input tree

			CompactSafraTree tree = pred.getTree().clone();

			// (a1) move
			tree.move(symbol);

			// (a2) spawn
			tree.spawn();

			// (a3) merge
			tree.merge();

			// (a4) shrink & reconstruct
			tree.shrink();

			// (b) the parity
			int tree_parity = tree.getParity();

			// the parity of (b) doesn't decrease
			if (tree_parity < pred.getParity())
				return succs;

			// all possible successor states,
			// but the successor tree is fixed
			//
			// the parity remains the same
			for (State state : states) {
				int parity = pred.getParity();

				IState succ = new IState(state, tree);
				succ.setParity(parity);

				if (parity == 0)
					succs2.add(new Successor(symbol, succ));
				else
					succs1.add(new Successor(symbol, succ));
			}

			// Guessed successors always go to the left list, because their parity is odd and
			// therefore never 0.
			if (pred.getParity() == -1 && (tree_parity % 2 == 1)) {
				// all possible successor states,
				// but the successor tree is fixed
				//
				// the parity is odd, and we add new non-determinism
				for (State state : states) {
					IState succ = new IState(state, tree);
					succ.setParity(tree_parity);
					succs1.add(new Successor(symbol, succ));
				}
			}

			return succs;
		}

		/**
		 * Cached variant that merges the successors for every symbol into one shuffled list.
		 */
		private List<Successor> getSuccessors1(IState pred) {
			List<Successor> succs = succ_map.get(pred);

			if (succs == null) {
				succs = new ArrayList<Successor>();

				for (String symbol : alphabet) {
					succs.addAll(getSuccessors1(pred, symbol));
				}

				Collections.shuffle(succs, rand);

				// Storing the list before the reordering below is fine, because the map holds this
				// same list object.
				succ_map.put(pred, succs);

				{
					if (empty_first) {
						// Moving element i to the front shifts the earlier elements up by one, so
						// the scan next reads an unchecked element. For example, [a, E, b] with
						// E's root label empty becomes [E, a, b] and the scan continues at b.
						// Moved successors end up in reverse of their shuffled order.
						for (int i = 0; i < succs.size(); i++) {
							Successor succ = succs.get(i);

							if (succ.getRight().getTree().getRoot().getLabel()
									.isEmpty()) {
								succs.remove(i);
								succs.add(0, succ);
							}
						}
					}
				}

				return succs;
			}

			return succs;
		}

		/**
		 * Shuffles each list separately and appends the right list after the left one, so parity-0
		 * successors come last, except where the empty-label reordering pulls some of them to the
		 * front.
		 */
		private List<Successor> getSuccessors2(IState pred) {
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

				Collections.shuffle(succs1, rand);
				Collections.shuffle(succs2, rand);

				succs.addAll(succs1);
				succs.addAll(succs2);

				succ_map.put(pred, succs);

				{
					if (empty_first) {
						for (int i = 0; i < succs.size(); i++) {
							Successor succ = succs.get(i);

							if (succ.getRight().getTree().getRoot().getLabel()
									.isEmpty()) {
								succs.remove(i);
								succs.add(0, succ);
							}
						}
					}
				}

				return succs;
			}

			return succs;
		}

		private List<Successor> getSuccessors(IState pred) {
			return getSuccessors2(pred);
		}

		/**
		 * Builds a lasso word from three parts: the dfs1 stack path1, the dfs2 stack path2 (whose
		 * first entry repeats path1's last), and the closing edge loop_symbol back into
		 * loop_state. The cycle is path1 from loop_state onward, followed by path2 without its
		 * first entry. It counts only if it contains an accepting first-automaton state and a
		 * state whose tree parity equals its guess; otherwise null is returned.
		 */
		private InputSequence getCounterexample(List<IState> path1,
				List<String> input1, List<IState> path2, List<String> input2,
				IState loop_state, String loop_symbol) {
			List<IState> prefix = new ArrayList<IState>();
			List<IState> suffix = new ArrayList<IState>();

			// input1[k] labels the edge from path1[k] to path1[k+1], so the first loop_index
			// symbols lead from the initial state to loop_state.
			int loop_index = path1.lastIndexOf(loop_state);
			prefix.addAll(path1.subList(0, loop_index));
			suffix.addAll(path1.subList(loop_index, path1.size()));
			suffix.addAll(path2.subList(1, path2.size()));

			boolean acc1 = false;
			for (int i = 0; i < suffix.size() && !acc1; i++) {
				acc1 = suffix.get(i).isStateAccepting();
			}

			boolean acc2 = false;
			for (int i = 0; i < suffix.size() && !acc2; i++) {
				acc2 = suffix.get(i).isTreeAccepting();
			}

			InputSequence ce = null;

			if (acc1 && acc2) {
				List<String> pre = new ArrayList<String>();
				List<String> suf = new ArrayList<String>();

				// Example: path1 [s0, s1, s2], input1 [a, b], path2 [s2, t], input2 [c], and
				// closing symbol d into s1 give loop_index 1, prefix word [a] and loop word [b, c,
				// d].
				for (int k = 0; k < loop_index; k++) {
					pre.add(input1.get(k));
				}

				for (int k = loop_index; k < input1.size(); k++) {
					suf.add(input1.get(k));
				}

				for (int k = 0; k < input2.size(); k++) {
					suf.add(input2.get(k));
				}

				suf.add(loop_symbol);

				ce = new InputSequence(pre, suf);
			}

			return ce;
		}

		protected boolean isIsomorphic(CompactSafraTree tree1,
				CompactSafraTree tree2) {
			return isIsomorphic(tree1.getRoot(), tree2.getRoot());
		}

		/**
		 * Compares label sets by mutual containment, then compares children pairwise in their
		 * collection order, so the same children held in a different order make the result false.
		 */
		protected boolean isIsomorphic(Node n1, Node n2) {
			if (!n1.getLabel().containsAll(n2.getLabel()))
				return false;

			if (!n2.getLabel().containsAll(n1.getLabel()))
				return false;

			Node[] children1 = n1.getChildren().toArray(new Node[0]);
			Node[] children2 = n2.getChildren().toArray(new Node[0]);

			if (children1.length != children2.length)
				return false;

			for (int i = 0; i < children1.length; i++) {
				Node c1 = children1[i];
				Node c2 = children2[i];

				if (!isIsomorphic(c1, c2))
					return false;
			}

			return true;
		}

		/**
		 * Prunes product states whose first-automaton state is directly simulated by some
		 * second-automaton state in the tree's root label. It returns false at once when the
		 * simulation option is off, so simulation12 is read only after it has been computed.
		 */
		private boolean isInStateSimulated(IState state) {
			if (!simulation_opt)
				return false;

			State s = state.getState();

			for (State t : state.getTree().getRoot().getLabel()) {
				if (simulation12.isDirectSimulated(s, t))
					return true;
			}

			return false;
		}

		/**
		 * Outer search over all reachable product states; path holds the current stack and input
		 * the symbols between its entries. A state is marked visited before the simulation check,
		 * so a pruned state is never retried.
		 */
		private void dfs1(List<IState> path, List<String> input, IState pred,
				Set<IState> visited) throws NotContainedException {
			if (visited.contains(pred))
				return;

			visited.add(pred);

			if (isInStateSimulated(pred))
				// skip states simulated by a state in the root label
				return;

			// update path
			path.add(pred);

			for (Successor succ : getSuccessors(pred)) {
				input.add(succ.getLeft());
				dfs1(path, input, succ.getRight(), visited);
				input.remove(input.size() - 1);
			}

			// Runs after all successors are finished, while pred is still the last entry of path,
			// so dfs2 searches for a cycle that leaves a state whose tree parity equals its guess
			// and returns to the current stack.
			if (pred.getTree().getParity() == pred.getParity()) {
				dfs2(path, input, new ArrayList<IState>(),
						new ArrayList<String>(), pred, new HashSet<IState>());
			}

			// restore path
			path.remove(path.size() - 1);
		}

		/**
		 * Inner search from one seed state; each seed gets a new visited set, so a state can be
		 * explored again under a different seed.
		 */
		private void dfs2(List<IState> path1, List<String> input1,
				List<IState> path2, List<String> input2, IState pred,
				Set<IState> visited) throws NotContainedException {
			visited.add(pred);

			if (isInStateSimulated(pred))
				// skip states simulated by a state in the root label
				return;

			// update tails
			path2.add(pred);

			for (Successor pair : getSuccessors(pred)) {
				String symbol = pair.getLeft();
				IState succ = pair.getRight();

				// a loop back to the first path may give a counterexample
				if (path1.contains(succ)) {
					InputSequence ce = getCounterexample(path1, input1, path2,
							input2, succ, symbol);

					if (ce != null) {
						throw new NotContainedException(ce);
					}
				}

				// small optimization
				if (!visited.contains(succ)) {
					input2.add(symbol);
					dfs2(path1, input1, path2, input2, succ, visited);
					input2.remove(input2.size() - 1);
				}
			}

			// restore tails
			path2.remove(path2.size() - 1);
		}

		/**
		 * The steps must run in this order. The alphabet is read only after equalizing, because
		 * the successor lists iterate over it, and simulation12 must be computed before the search
		 * consults it.
		 */
		public ContainmentResult<InputSequence> isContained() {
			aut1.completeTransitions();
			aut2.completeTransitions();

			appendStageMessage("Equalizing the alphabets.\n");
			OmegaUtil.equalizeAlphabet(aut1, aut2);
			alphabet = aut1.getAlphabet();

			if (pre_simulation_opt) {
				appendStageMessage("Simplifying the automata.\n");
				SimulationOptimizer opt = new SimulationOptimizer();
				opt.optimize(aut1);
				opt.optimize(aut2);
			}

			if (max_acc_opt) {
				appendStageMessage("Maximizing the B\u00fcchi acceptance sets.\n");
				OmegaUtil.maximizeAcceptingSet(aut1);
				OmegaUtil.maximizeAcceptingSet(aut2);
			}

			if (simulation_opt) {
				appendStageMessage("Computing simulation relations.\n");
				try {
					simulation12 = SimulationRepository.getSimulation2(aut1,
							aut2);
				} catch (UnsupportedException e) {
					// A simulation that cannot be computed for these automata is reported as an
					// illegal argument.
					throw new IllegalArgumentException(e);
				}

				simulation12.computeDirectSimulationRelation();
			}

			appendStageMessage("Checking containment.\n");

			// The first automaton's single initial state is paired with the tree of all of the
			// second automaton's initial states, with the parity starting at -1.
			State init_state = aut1.getInitialState();
			CompactSafraTree init_tree = new CompactSafraTree(aut2,
					aut2.getInitialStates());
			IState init = new IState(init_state, init_tree);

			ContainmentResult<InputSequence> result = null;

			try {
				dfs1(new ArrayList<IState>(), new ArrayList<String>(), init,
						new HashSet<IState>());
				// Getting here means no cycle closed with both acceptance conditions met, so
				// containment holds and there is no counterexample.
				result = new ContainmentResult<InputSequence>(true, null);
			} catch (NotContainedException e) {
				result = new ContainmentResult<InputSequence>(false,
						e.getCounterexample());
			}

			return result;
		}
	}

	/**
	 * Initialize PitermanContainment with the default options.
	 */
	public PitermanContainment() {
		this(new PitermanContainmentOptions());
	}

	/**
	 * Initialize PitermanContainment with a given set of options.
	 */
	public PitermanContainment(PitermanContainmentOptions opt) {
		this.options = opt;
	}

	@Override
	public ContainmentResult<InputSequence> isContained(FSA a1, FSA a2) {
		if (a1.getAlphabetType() != a2.getAlphabetType()) {
			throw new IllegalArgumentException(
					"This operation requires that both automata have the same alphabet type.");
		}

		boolean is_nbw1 = OmegaUtil.isNBW(a1);

		if (!is_nbw1) {
			appendStageMessage("Converting the first automaton to a B\u00fcchi automaton.\n");
		}

		// The inner run completes transitions and equalizes alphabets on the automata it receives,
		// so it is given a clone or the converter's result rather than a1 or a2.
		FSA aut1 = is_nbw1 ? a1.clone()
				: (FSA) AutomatonType.NBW.convert(a1);

		boolean is_nbw2 = OmegaUtil.isNBW(a2);

		if (!is_nbw2) {
			appendStageMessage("Converting the second automaton to a B\u00fcchi automaton.\n");
		}

		FSA aut2 = is_nbw2 ? a2.clone()
				: (FSA) AutomatonType.NBW.convert(a2);

		// Each call gets a fresh inner run with empty caches, registered as a sub-algorithm only
		// while it runs.
		PitermanContainmentImpl impl = new PitermanContainmentImpl(aut1, aut2,
				this.options);
		addSubAlgorithm(impl);

		ContainmentResult<InputSequence> result = impl.isContained();

		removeSubAlgorithm(impl);

		return result;
	}
}
