/*
 * Decides whether the first Büchi automaton's language is contained in the second's by searching
 * the product of aut1's states with Safra trees of aut2 for an accepting lasso. The public
 * isContained clones or converts both inputs to NBW and hands them to SafraContainmentImpl, which
 * prepares them and then runs a nested search: dfs1 walks product states depth-first, and once all
 * successors of a state are done, dfs2 starts from it looking for a successor already on the dfs1
 * path. A cycle that visits an accepting aut1 state and an accepting tree becomes a
 * counterexample, thrown as NotContainedException and turned into a false result. Successor lists
 * are cached per product state, so both searches see the same order.
 */
package org.pelrenex.goal.core.comp.safra;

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

public class SafraContainment extends AbstractAlgorithm implements Containment<FSA, FSA, InputSequence> {
	
	/**
	 * A compound state consisting of a state, a tree, and two sets of color names.
	 *
	 */
	private class IState {
		private State state;
		private SafraTree tree;

		private Set<Integer> I = null;
		private Set<Integer> J = null;

		public IState(State s, SafraTree t, Set<Integer> I, Set<Integer> J) {
			this.state = s;
			this.tree = t;
			// The given sets are copied, so later edits by the caller cannot change this state's
			// equality or hash.
			if (I != null) {
				this.I = new HashSet<Integer>();
				this.I.addAll(I);
			} else {
				this.I = I;
			}
			if (J != null) {
				this.J = new HashSet<Integer>();
				this.J.addAll(J);
			} else {
				this.J = J;
			}
		}

		public State getState() {
			return this.state;
		}

		public SafraTree getTree() {
			return this.tree;
		}

		public Set<Integer> getI() {
			return this.I;
		}

		public Set<Integer> getJ() {
			return this.J;
		}

		public boolean isInfinite() {
			if (this.I == null || this.J == null) {
				return false;
			} else {
				return true;
			}
		}

		public boolean isStateAccepting() {
			// Checks acceptance in the automaton the state belongs to, which is aut1.
			return this.state.getAutomaton().getAcc().contains(this.state);
		}

		public boolean isTreeAccepting() {
			// Accepting when both color sets have been reset to empty.
			if (this.isInfinite() && this.I.isEmpty() && this.J.isEmpty()) {
				return true;
			} else {
				return false;
			}
		}

		public String toString() {
			return "(" + this.state.toString() + " | " 
					+ this.tree.toString() + ", " 
					+ this.I + ", " + this.J + ")";
		}

		public int hashCode() {
			return this.toString().hashCode();
		}

		public boolean equals(Object obj) {
			if (obj instanceof IState) {
				IState s = (IState) obj;
				if (s.getState().equals(this.state) 
						&& s.getTree().equals(this.tree) 
						&& (s.getI() == null && this.I == null 
							|| s.getI() != null && this.I != null
								&& s.getI().containsAll(this.I) && this.I.containsAll(s.getI()))
						&& (s.getJ() == null && this.J == null 
							|| s.getJ() != null && this.J != null
								&& s.getJ().containsAll(this.J) && this.J.containsAll(s.getJ()))) {
					return true;
				} else
					return false;
			} else
				return false;
		}

		public IState clone() {
			return new IState(this.state, this.tree, this.I, this.J);
		}
	}

	/**
	 * Carries the lasso word out of the recursion, ending dfs1 and dfs2 at once.
	 */
	private class NotContainedException extends Exception {
		private static final long serialVersionUID = -1449646936033416892L;
		private InputSequence ce = null;

		public NotContainedException(InputSequence ce) {
			this.ce = ce;
		}

		public InputSequence getCounterexample() {
			return this.ce;
		}
	}

	/**
	 * Pairs the input symbol with the product state it leads to.
	 */
	private class Successor extends Pair<String, IState> {
		public Successor(String e1, IState e2) {
			super(e1, e2);
		}
	}

	class SafraContainmentImpl extends AbstractAlgorithm {
		private final FSA aut1;
		private final FSA aut2;
		private final String[] alphabet;
		
		/**
		 * Each product state's successors are built, shuffled and reordered once; dfs1 and dfs2
		 * reuse the same list.
		 */
		private Map<IState, List<Successor>> succ_map = new HashMap<IState, List<Successor>>();
		private Simulation2 simulation12 = null;
		
		/**
		 * Seeded from the clock, so the successor order, and thus which counterexample is found,
		 * can differ between runs.
		 */
		private Random rand = new Random(System.currentTimeMillis());
		
		// Options.
		private final boolean pre_simulation_opt;
		private final boolean max_acc_opt;
		private final boolean simulation_opt;
		private final boolean empty_first = true;
		
		private final int rabin_acc_size;
		
		// Is the modified form?
		private boolean modified = false;

		public SafraContainmentImpl(FSA a1, FSA a2) {
			this(a1, a2, new SafraContainmentOptions());
		}

		public SafraContainmentImpl(FSA a1, FSA a2, SafraContainmentOptions options) {
			this(a1, a2, options, false);
		}
		
		public SafraContainmentImpl(FSA a1, FSA a2, boolean m) {
			this(a1, a2, new SafraContainmentOptions(), m);
		}
		
		public SafraContainmentImpl(FSA a1, FSA a2, SafraContainmentOptions options, boolean m) {
			this.aut1 = a1;
			this.aut2 = a2;
			this.modified = m;

			this.alphabet = this.aut1.getAlphabet();
			this.rabin_acc_size = aut2.getStateSize() * 2;

			this.pre_simulation_opt = options.isPreSimulationOpt();
			this.simulation_opt = options.isSimulationOpt();
			this.max_acc_opt = options.isMaxAcc();
		}

		private List<Successor> getSuccessors(IState pred, String symbol) {
			List<Successor> succs = new ArrayList<Successor>();

			StateSet states = this.aut1.getSuccessors(pred.getState(), symbol);
			
			// A symbol with no aut1 successor gives no product successors, so that branch ends
			// here.
			if (states.isEmpty()) {
				return succs;
			}
			
			// One new tree is built per symbol and shared by every successor for that symbol.
			SafraTree tree = pred.getTree().clone();
			// The modified form moves before spawning; the standard form spawns first, then moves.
			if (modified) {
				tree.move(symbol);
				tree.spawn();
			} else {
				tree.spawn();
				tree.move(symbol);
			}
			
			tree.merge();
			tree.shrink();

			for (State state : states) {
				Set<Integer> I = new HashSet<Integer>();
				Set<Integer> J = new HashSet<Integer>();

				if (pred.isInfinite()) {
					I.addAll(pred.getI());
					J.addAll(pred.getJ());

					// Names are read from the predecessor's tree, not the new one: a name absent
					// there goes to J, a green one to I.
					for (int i = 0; i < this.rabin_acc_size; i++) {
						if (!pred.getTree().hasName(i)) {
							J.add(i);
						}
						
						if (pred.getTree().hasGreenNode(i)) {
							I.add(i);
						}
					}

					if (J.containsAll(I)) {
						I.clear();
						J.clear();
					}
				} else {
					Successor succ0 = new Successor(symbol, new IState(state, tree, null, null));
					succs.add(succ0);
				}
				Successor succ1 = new Successor(symbol, new IState(state, tree, I, J));
				succs.add(succ1);
			}

			return succs;
		}

		private List<Successor> getSuccessors(IState pred) {
			List<Successor> succs = succ_map.get(pred);
			if (succs == null) {
				succs = new ArrayList<Successor>();
				for (String symbol : this.alphabet) {
					succs.addAll(this.getSuccessors(pred, symbol));
				}
				// Shuffling happens before caching, so a state's successor order is fixed after
				// its first expansion.
				Collections.shuffle(succs, this.rand);
				this.succ_map.put(pred, succs);

				// Successors whose tree root has an empty label are moved to the front.
				if (this.empty_first) {
					// Moving the element at i to index 0 shifts the earlier ones up by one, so
					// index i+1 still holds the next unchecked element and each successor is
					// tested once.
					for (int i = 0; i < succs.size(); i++) {
						Successor succ = succs.get(i);
						if (succ.getRight().getTree().getRoot().getLabel().isEmpty()) {
							succs.remove(i);
							succs.add(0, succ);
						}
					}
				}

				return succs;
			} else {
				return succs;
			}
		}

		/**
		 * path1 is the dfs1 stack ending at the state dfs2 started from, and path2 is the dfs2
		 * stack beginning with that same state. Example: path1=[A,B,C], input1=[a,b], path2=[C,D],
		 * input2=[c], and a successor B on symbol d give prefix word [a] and loop word [b,c,d],
		 * the cycle B, C, D, B.
		 */
		private InputSequence getCounterexample(List<IState> path1, 
												List<String> input1, 
												List<IState> path2, 
												List<String> input2,
												IState loop_state,
												String loop_symbol) {
			List<IState> prefix = new ArrayList<IState>();
			List<IState> suffix = new ArrayList<IState>();
			// The caller has checked that loop_state is on path1, so the index is not negative.
			int loop_index = path1.lastIndexOf(loop_state);
			prefix.addAll(path1.subList(0, loop_index));
			suffix.addAll(path1.subList(loop_index, path1.size()));
			// path2 starts at the last state of path1, so skipping its first entry avoids counting
			// that state twice.
			suffix.addAll(path2.subList(1, path2.size()));

			boolean acc1 = false;
			for (int i = 0; i < suffix.size() && !acc1; i++) {
				acc1 |= suffix.get(i).isStateAccepting();
			}

			boolean acc2 = false;
			for (int j = 0; j < suffix.size() && !acc2; j++) {
				acc2 |= suffix.get(j).isTreeAccepting();
			}

			InputSequence ce = null;
			// Returns null when the cycle lacks an accepting aut1 state or an accepting tree, so
			// the search goes on.
			if (acc1 && acc2) {
				List<String> pre = new ArrayList<String>();
				List<String> suf = new ArrayList<String>();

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
				return ce;
			}
			return ce;
		}

		protected boolean isIsomorphic(SafraTree tree1, SafraTree tree2) {
			return this.isIsomorphic(tree1.getRoot(), tree2.getRoot());
		}

		/**
		 * Labels are compared as sets, but children are paired in getChildren's order, so the same
		 * children in another order do not count as isomorphic.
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

				if (!this.isIsomorphic(c1, c2)) {
					return false;
				}
			}
			return true;
		}

		/**
		 * Needs simulation12, which isContained computes before the search when this option is on.
		 */
		private boolean isInStateSimulated(IState state) {
			if (!this.simulation_opt) {
				return false;
			}

			State s = state.getState();
			for (State t : state.getTree().getRoot().getLabel()) {
				if (this.simulation12.isDirectSimulated(s, t)) {
					return true;
				}
			}

			return false;
		}

		/*
		 * DFS over the product of aut1 and the Safra trees of aut2. For every state on the
		 * current path, dfs2 searches for a cycle back into the path that yields a counterexample.
		 */
		private void dfs1(List<IState> path, List<String> input, IState pred, Set<IState> visited) 
				throws NotContainedException {
			// visited is shared across the whole dfs1, so each product state is expanded at most
			// once.
			if (visited.contains(pred)) {
				return;
			} else {
				visited.add(pred);
			}

			// A pruned state is marked visited but never put on the path or searched from.
			boolean continue_expand = !(this.isInStateSimulated(pred));

			if (continue_expand) {
				// Add pred to the current path.
				path.add(pred);

				// Safra successors.
				for (Successor succ : this.getSuccessors(pred)) {
					// The input list grows and shrinks with the recursion so that input1[k] is the
					// symbol from path[k] to path[k+1].
					input.add(succ.getLeft());
					this.dfs1(path, input, succ.getRight(), visited);
					input.remove(input.size() - 1);
				}

				// Search for a cycle back into the current path.
				this.dfs2(path, input, new ArrayList<IState>(), new ArrayList<String>(), pred, new HashSet<IState>());

				// Remove pred from the current path.
				path.remove(path.size() - 1);
			}
		}

		/*
		 * Nested DFS from pred: a successor on path1 closes a cycle, which is a counterexample
		 * if the cycle is accepting for aut1 and its trees are accepting.
		 */
		private void dfs2(List<IState> path1, List<String> input1, 
						List<IState> path2, List<String> input2,
						IState pred, Set<IState> visited) throws NotContainedException {
			// Each dfs2 call from dfs1 gets a new visited set, so states may be explored again for
			// each start.
			visited.add(pred);

			// Skip pred if its state is directly simulated by a state
			// in the root label of its tree.
			boolean continue_expand = !(this.isInStateSimulated(pred));

			if (continue_expand) {
				// Add pred to the current input path.
				path2.add(pred);

				// Successors.
				for (Successor pair : this.getSuccessors(pred)) {
					String symbol = pair.getLeft();
					IState succ = pair.getRight();
					// If succ is in path1 then there is a cycle and a potential
					// counterexample.
					if (path1.contains(succ)) {
						// The cycle check comes before the visited test, so an already visited
						// successor can still close a cycle.
						InputSequence ce = this.getCounterexample(path1, input1, path2, input2, succ,
								symbol);
						if (ce != null) {
							throw new NotContainedException(ce);
						}
					}

					// Continue search if succ has not been visited.
					if (!visited.contains(succ)) {
						input2.add(symbol);
						this.dfs2(path1, input1, path2, input2, succ, visited);
						input2.remove(input2.size() - 1);
					}
				}

				// Remove pred from the current input path.
				path2.remove(path2.size() - 1);
			}
		}

		public ContainmentResult<InputSequence> isContained() {
			// These steps change aut1 and aut2 in place; the public isContained passes in clones
			// or converted automata.
			this.aut1.completeTransitions();
			this.aut2.completeTransitions();
			
			appendStageMessage("Equalizing the alphabets.\n");
			OmegaUtil.equalizeAlphabet(this.aut1, this.aut2);

			if (this.pre_simulation_opt) {
				appendStageMessage("Simplifying the automata.\n");
				SimulationOptimizer opt = new SimulationOptimizer();
				opt.optimize(this.aut1);
				opt.optimize(this.aut2);
			}

			if (this.max_acc_opt) {
				appendStageMessage("Maximizing the Büchi acceptance sets.\n");
				OmegaUtil.maximizeAcceptingSet(this.aut1);
				OmegaUtil.maximizeAcceptingSet(this.aut2);
			}

			// The relation is computed after any simplification, so it refers to the same automata
			// the search walks.
			if (this.simulation_opt) {
				appendStageMessage("Computing simulation relations.\n");
				try {
					this.simulation12 = SimulationRepository.getSimulation2(this.aut1, this.aut2);
				} catch (UnsupportedException e) {
					throw new IllegalArgumentException(e);
				}
				this.simulation12.computeDirectSimulationRelation();
			}

			appendStageMessage("Checking containment.\n");
			// Construct init.
			State init_state = this.aut1.getInitialState();
			// The first tree covers all of aut2's initial states, while aut1 contributes its
			// single initial state.
			SafraTree init_tree = new SafraTree(this.aut2, this.aut2.getInitialStates());
			IState init = new IState(init_state, init_tree, null, null);
			
			ContainmentResult<InputSequence> result = null;
			try {
				this.dfs1(new ArrayList<IState>(), new ArrayList<String>(), init,
						new HashSet<IState>());
				// Reaching here means no accepting lasso was found, so containment holds.
				result = new ContainmentResult<InputSequence>(true, null);
			} catch (SafraContainment.NotContainedException e) {
				result = new ContainmentResult<InputSequence>(false, e.getCounterexample());
			}

			return result;
		}
	}

	private final boolean modified;
	
	private final SafraContainmentOptions options;
	
	public SafraContainment() {
		this(false);
	}
	
	public SafraContainment(boolean m) {
		this(new SafraContainmentOptions(), m);
	}

	public SafraContainment(SafraContainmentOptions o) {
		this(o, false);
	}

	public SafraContainment(SafraContainmentOptions o, boolean m) {
		this.options = o;
		this.modified = m;
	}

	public ContainmentResult<InputSequence> isContained(FSA a1, FSA a2) {
		// Both automata must use the same alphabet type.
		if (a1.getAlphabetType() != a2.getAlphabetType()) {
			throw new IllegalArgumentException("This operation requires that both automata have the same"
					+ " alphabet type.");
		}

		boolean is_nbw1 = OmegaUtil.isNBW(a1);
		if (!is_nbw1) {
			appendStageMessage("Converting the first automaton to a Büchi automaton.\n");
		}
		// NBW inputs are cloned so the in-place preparation in the inner class does not change the
		// caller's automaton.
		FSA aut1 = is_nbw1 ? a1.clone() : (FSA) AutomatonType.NBW.convert(a1);

		boolean is_nbw2 = OmegaUtil.isNBW(a2);
		if (!is_nbw2) {
			appendStageMessage("Converting the second automaton to a Büchi automaton.\n");
		}
		FSA aut2 = is_nbw2 ? a2.clone() : (FSA) AutomatonType.NBW.convert(a2);

		SafraContainmentImpl impl = new SafraContainmentImpl(aut1, aut2, this.options, this.modified);
		this.addSubAlgorithm(impl);

		ContainmentResult<InputSequence> result = impl.isContained();

		this.removeSubAlgorithm(impl);
		return result;
	}

}
