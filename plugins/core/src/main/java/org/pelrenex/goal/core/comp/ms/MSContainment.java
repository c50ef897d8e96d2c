package org.pelrenex.goal.core.comp.ms;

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
 * <p>Checks language containment between two B&uuml;chi automata by exploring
 * pairs of a state of the first automaton and a tree over the states of the
 * second automaton.</p>
 */
public class MSContainment extends AbstractAlgorithm implements Containment<FSA, FSA, InputSequence>{
	
	private final MSContainmentOptions options;
	
	/**
	 * This class is a wrapper for encoding the state of the macrostate in the algorithm.
	 */
	private class IState {
		
		// A state of the first automaton.
		private State state;
		
		// A tree over the states of the second automaton.
		private MSTree tree;
		
		// Index set I. This should be null when it's not used.
		private Set<Integer> I = null;
		
		// Index set J. This should be null when it's not used.
		private Set<Integer> J = null;
		
		public IState(State s, MSTree t, Set<Integer> I, Set<Integer> J) {
			this.state = s;
			this.tree = t;
			if(I != null) {
				this.I = new HashSet<>();
				this.I.addAll(I);
			} else {
				this.I = I;
			}
			if(J != null) {
				this.J = new HashSet<>();
				this.J.addAll(J);
			} else {
				this.J = J;				
			}
		}
		
		public State getState() {
			return this.state;
		}
		
		public MSTree getTree() {
			return this.tree;
		}
		
		public Set<Integer> getI() {
			return this.I;
		}
		
		public Set<Integer> getJ() {
			return this.J;
		}
		
		public boolean isInfinite() {
			if(this.I != null && this.J != null) {
				return true;
			}
			return false;
		}
		
		public boolean isStateAccepting() {
			return this.state.getAutomaton().getAcc().contains(this.state);
		}
		
		public boolean isTreeAccepting() {
			// Only an infinite-phase state with both index sets empty counts as tree-accepting.
			if(this.isInfinite() && this.I.isEmpty() && this.J.isEmpty()) {
				return true;
			}
			return false;
		}
		
		
		
		public String toString() {
			return "(" + state.toString() + " | " + tree.toString() + ", " + I + ", " + J + ")";
		}
		
		/**
		 * The hash comes from the printed form, so the successor cache and the visited sets depend
		 * on toString staying consistent with equals.
		 */
		public int hashCode() {
			return this.toString().hashCode();
		}
		
		public boolean equals(Object obj) {
			if(obj instanceof IState) {
				IState s = (IState)obj;
				if(!s.getState().equals(this.state)) {
					return false;
				} else if (!s.getTree().equals(this.tree)) {
					return false;
				} else if (!(  ( s.getI() == null && this.I == null ) || 
						(s.getI() != null && this.I != null && s.getI().containsAll(this.I) && this.I.containsAll(s.getI()))  ) ) {
					return false;
				} else if (!(  ( s.getJ() == null && this.J == null ) || 
						(s.getJ() != null && this.J != null && s.getJ().containsAll(this.J) && this.J.containsAll(s.getJ()))  ) ) {
					return false;
				}
				return true;
			} else {
				return false;
			}
		}
		
		public IState clone() {
			return new IState(this.state, this.tree, this.I, this.J);
		}
		
	}
	
	/**
	 * An exception that indicates that containment does not hold.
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
	 * Representation of the successor of a state. It contains the input symbol 
	 * and successor state.
	 */
	@SuppressWarnings("serial")
	private class Successor extends Pair<String, IState> {
		
		public Successor(String e1, IState e2) {
			super(e1, e2);
		}
		
	}
	
	class MSContainmentImpl extends AbstractAlgorithm {
		
		// Input automata.
		private final FSA aut1, aut2;
		
		// This is the map which caches the successor relations.
		private Map<IState, List<Successor>> succ_map = new HashMap<IState, List<Successor>>();
		
		// Simulation over aut1 and aut2.
		private Simulation2 simulation12 = null;
		
		// This is a working copy of the ordered alphabet array we use for all computations below.
		private String[] alphabet;
		
		private Random rand = new Random(System.currentTimeMillis());
		
		private final boolean pre_simulation_opt, max_acc_opt, simulation_opt;
		
		private final boolean empty_first = true;
		
		private final int rabin_acc_size;
		
		public MSContainmentImpl(FSA a1, FSA a2) {
			this(a1, a2, new MSContainmentOptions());
		}
		
		public MSContainmentImpl(FSA a1, FSA a2, MSContainmentOptions options) {
			this.aut1 = a1;
			this.aut2 = a2;
			
			this.rabin_acc_size = this.aut2.getStateSize() * 2;
			
			this.pre_simulation_opt = options.isPreSimulationOpt();
			this.simulation_opt = options.isSimulationOpt();
			this.max_acc_opt = options.isMaxAcc();
		}
		
		public MSContainmentImpl(FSA a1, FSA a2, MSContainmentOptions options, boolean opt) {
			this.aut1 = a1;
			this.aut2 = a2;
			this.rabin_acc_size = this.aut2.getStateSize() * 2;
			this.pre_simulation_opt = options.isPreSimulationOpt();
			this.simulation_opt = options.isSimulationOpt();
			this.max_acc_opt = options.isMaxAcc();
		}
		
		private List<Successor> getSuccessors(final IState pred, final String symbol) {
			List<Successor> succs = new ArrayList<Successor>();
			StateSet states = this.aut1.getSuccessors(pred.getState(), symbol);
			// When the first automaton has no move on the symbol, there is no successor, whatever
			// the tree holds.
			if(states.isEmpty()) {
				return succs;
			}
			// The tree is shared by all successors with the same symbol.
			MSTree tree = pred.getTree().clone();
			// The order is fixed: greens turn yellow, labels advance, siblings merge, then the
			// tree shrinks.
			tree.changeGreenToYellow();
			tree.move(symbol);
			tree.merge();
			tree.shrink();
			for(State state : states) {
				Set<Integer> I = new HashSet<Integer>();
				Set<Integer> J = new HashSet<Integer>();
				if(pred.isInfinite()) {
					I.addAll(pred.getI());
					J.addAll(pred.getJ());
					for(int i = 0; i < this.rabin_acc_size; i++) {
						if(!pred.getTree().hasName(i)) {
							J.add(i);
						}
						if(pred.getTree().hasGreenNode(i)) {
							I.add(i);
						}
					}
					if(J.containsAll(I)) {
						I.clear();
						J.clear();
					}
				} else {
					// Add a new successor without I and J.
					succs.add(new Successor(symbol, new IState(state, tree, null, null)));
					// I and J are empty sets here.
				}
				succs.add(new Successor(symbol, new IState(state, tree, I, J)));
			}
			return succs;
		}
		
		private List<Successor> getSuccessors(final IState pred) {
			List<Successor> succs = this.succ_map.get(pred);
			if(succs == null) {
				succs = new ArrayList<Successor>();
				for(String symbol : this.alphabet) {
					succs.addAll(this.getSuccessors(pred, symbol));
				}
				// Shuffle the order of the successors.
				Collections.shuffle(succs, this.rand);
				this.succ_map.put(pred, succs);
				
				// Move successors whose tree root has an empty label to the front.
				for(int i=0;i<succs.size();i++){
					Successor succ=succs.get(i);
					if(succ.getRight().getTree().getRoot().getLabel().isEmpty()){
						succs.remove(i);
						succs.add(0, succ);
					}
				}	
				return succs;
				
			} else {
				return succs;
			}
			
		}
		
		private InputSequence getCounterexample(List<IState> path1, List<String> input1,
				List<IState> path2, List<String> input2, IState loop_state, String loop_symbol) {
			List<IState> prefix = new ArrayList<IState>(), suffix = new ArrayList<IState>();
			// The suffix runs from the last occurrence of the loop state in path1, then continues
			// with path2 minus its first element, which is the state that started the nested
			// search.
			int loop_index = path1.lastIndexOf(loop_state);
			prefix.addAll(path1.subList(0, loop_index));
			suffix.addAll(path1.subList(loop_index, path1.size()));
			suffix.addAll(path2.subList(1, path2.size()));
			boolean acc1 = false;
			for(int i=0;i<suffix.size() && !acc1;i++) {
				acc1 = suffix.get(i).isStateAccepting();
			}
			boolean acc2 = false;
			for(int i=0;i<suffix.size() && !acc2;i++) {
				acc2 = suffix.get(i).isTreeAccepting();
			}
			
			InputSequence ce = null;
			// A loop yields a word only if it visits both a state accepting for the first
			// automaton and a tree-accepting state. Otherwise null is returned and the search
			// continues.
			if(acc1 && acc2) {
				List<String> pre = new ArrayList<String>(), suf = new ArrayList<String>();
				for(int i=0;i<loop_index;i++) {
					pre.add(input1.get(i));
				}
				for(int i=loop_index;i<input1.size();i++) {
					suf.add(input1.get(i));
				}
				for(int i=0;i<input2.size();i++) {
					suf.add(input2.get(i));
				}
				// The closing symbol leads back to the loop state, so the suffix word repeats
				// exactly that cycle.
				suf.add(loop_symbol);
				ce = new InputSequence(pre, suf);
				return ce;
			} else {
				return ce;
			}
		}
		
		/**
		 * Test whether two trees are isomorphic.
		 */
		protected boolean isIsomorphic(MSTree tree1, MSTree tree2) {
			return this.isIsomorphic(tree1.getRoot(), tree2.getRoot());
		}
		
		/**
		 * Test whether a node n1 is isomorphic to n2. The isomorphism means the
		 * roots of both nodes have the same set of labels, and their children 
		 * are in pair-wise isomorphism.
		 */
		protected boolean isIsomorphic(Node n1, Node n2) {
			if(!n1.getLabel().containsAll(n2.getLabel())) {
				return false;
			} else if(!n2.getLabel().containsAll(n1.getLabel())) {
				return false;
			}
			
			// Children are matched by position, not by any pairing.
			Node[] children1 = n1.getChildren().toArray(new Node[0]), children2 = n2.getChildren().toArray(new Node[0]);
			if(children1.length != children2.length) {
				return false;
			}
			for(int i=0;i<children1.length;i++) {
				Node c1 = children1[i], c2 = children2[i];
				if(!this.isIsomorphic(c1, c2)) {
					return false;
				}
			}
			return true;
		}
		
		private boolean isInStateSimulated(IState state) {
			// Accelerate the computation by the simulation relations.
			if(!this.simulation_opt) {
				return false;
			}
			State s = state.getState();
			// The state is pruned when some state in the tree root's label directly simulates it.
			for(State t : state.getTree().getRoot().getLabel()) {
				if(this.simulation12.isDirectSimulated(s, t)) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * The first depth-first search. It explores the reachable states and
		 * starts the second, nested search from each of them.
		 * 
		 * @throws NotContainedException
		 */
		private void dfs1(List<IState> path, List<String> input, IState pred, Set<IState> visited) throws NotContainedException {
			if(visited.contains(pred)) {
				return;
			} else {
				// A state is marked visited before the pruning check, so a pruned state is never
				// re-entered.
				visited.add(pred);
			}
			// Accelerate the computation by the simulation relations.
			if(this.isInStateSimulated(pred)) {
				return;
			}
			path.add(pred);
			for(Successor succ : this.getSuccessors(pred)) {
				input.add(succ.getLeft());
				this.dfs1(path, input, succ.getRight(), visited);
				input.remove(input.size() - 1);
			}
			// The nested search starts only after every successor has been explored. Each start
			// gets a fresh visited set.
			this.dfs2(path, input, new ArrayList<IState>(), new ArrayList<String>(), pred, new HashSet<IState>());
			path.remove(path.size() - 1);
		}
		
		private void dfs2(List<IState> path1, List<String> input1, List<IState> path2, List<String> input2,
				IState pred, Set<IState> visited) throws NotContainedException {
			visited.add(pred);
			// Accelerate the computation by the simulation relations.
			if(this.isInStateSimulated(pred)) {
				return;
			}
			path2.add(pred);
			for(Successor pair : this.getSuccessors(pred)) {
				String symbol = pair.getLeft();
				IState succ = pair.getRight();
				// A successor already on the outer path closes a cycle through it.
				if(path1.contains(succ)) {
					InputSequence ce = this.getCounterexample(path1, input1, path2, input2, succ, symbol);
					if(ce != null) {
						throw new NotContainedException(ce);
					}
				}
				if(!visited.contains(succ)) {
					input2.add(symbol);
					this.dfs2(path1, input1, path2, input2, succ, visited);
					input2.remove(input2.size() - 1);
				}
			}
			path2.remove(path2.size() - 1);
		}
		
		
		public ContainmentResult<InputSequence> isContained() {
			// The automata are changed in place. The order is completion, alphabet equalizing,
			// optional reduction, optional acceptance maximizing, then simulation.
			this.aut1.completeTransitions();
			this.aut2.completeTransitions();
			this.appendStageMessage("Equalizing the alphabets.\n");
			OmegaUtil.equalizeAlphabet(this.aut1, this.aut2);
			this.alphabet = this.aut1.getAlphabet();
			
			/* Use simulation to remove redundant elements. */
			{
				if (this.pre_simulation_opt) {
					this.appendStageMessage("Simplifying the automata.\n");
					SimulationOptimizer opt = new SimulationOptimizer();
					opt.optimize(this.aut1);
					opt.optimize(this.aut2);
				}
			}
			
			if(this.max_acc_opt) {
				this.appendStageMessage("Maximizing the Büchi acceptance sets.\n");
				OmegaUtil.maximizeAcceptingSet(this.aut1);
				OmegaUtil.maximizeAcceptingSet(this.aut2);
			}
			
			if(this.simulation_opt) {
				this.appendStageMessage("Computing simulation relations.\n");
				try {
					this.simulation12 = SimulationRepository.getSimulation2(this.aut1, this.aut2);
				} catch (UnsupportedException e) {
					throw new IllegalArgumentException(e);
				}
				this.simulation12.computeDirectSimulationRelation();				
			}
			
			this.appendStageMessage("Checking containment.\n");
			// Every initial state of the first automaton is used, and the tree starts from
			// all initial states of the second.
			MSTree init_tree = new MSTree(this.aut2, this.aut2.getInitialStates());
			
			ContainmentResult<InputSequence> result = null;
			
			try {
				Set<IState> visited = new HashSet<IState>();
				for(State init_state : this.aut1.getInitialStates()) {
					IState init = new IState(init_state, init_tree, null, null);
					this.dfs1(new ArrayList<IState>(), new ArrayList<String>(), init, visited);
				}
				result = new ContainmentResult<InputSequence>(true, null);
			} catch (NotContainedException e) {
				result = new ContainmentResult<InputSequence>(false, e.getCounterexample());
			}
			
			return result;
		}
		
	}
	
	public MSContainment() {
		this(new MSContainmentOptions());
	}
	
	public MSContainment(MSContainmentOptions o) {
		this.options = o;
	}
	
	@Override
	public ContainmentResult<InputSequence> isContained(FSA a1, FSA a2) {
		if(a1.getAlphabetType() != a2.getAlphabetType()) {
			throw new IllegalArgumentException("This operation requires that both automata " + 
					"have the same alphabet type.");
		}
		
		final boolean is_nbw1 = OmegaUtil.isNBW(a1);
		if(!is_nbw1) {
			this.appendStageMessage("Converting the first automaton to a Büchi automaton.\n");
		}
		// The implementation changes its automata in place, so it works on a clone or an NBW
		// conversion instead of the caller's objects.
		FSA aut1 = is_nbw1 ? a1.clone() : (FSA)AutomatonType.NBW.convert(a1);
		
		final boolean is_nbw2 = OmegaUtil.isNBW(a2);
		if(!is_nbw2) {
			this.appendStageMessage("Converting the second automaton to a Büchi automaton.\n");
		}
		FSA aut2 = is_nbw2 ? a2.clone() : (FSA)AutomatonType.NBW.convert(a2);
		
		MSContainmentImpl impl = new MSContainmentImpl(aut1, aut2, this.options);
		this.addSubAlgorithm(impl);
		
		ContainmentResult<InputSequence> result = impl.isContained();
		
		this.removeSubAlgorithm(impl);
		
		return result;
	}
	
}
