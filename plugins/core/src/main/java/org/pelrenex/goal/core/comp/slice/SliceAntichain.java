/*
 * Checks containment between two Büchi automata by exploring a product of states of the first
 * automaton with slices of the second, produced by SliceVWHelper. The public isContained clones or
 * converts both inputs and hands them to SliceContainmentImpl. That class normalises both
 * automata, then seeds product states from the first automaton's initial state and each initial
 * slice. It then runs a nested fixpoint over successor sets, caching each product state's
 * successors in succ_map. An empty fixpoint is reported as containment holding, and a non-empty
 * one as containment failing.
 */
package org.pelrenex.goal.core.comp.slice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
import org.pelrenex.goal.core.aut.opt.Simulation;
import org.pelrenex.goal.core.aut.opt.Simulation2;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.SimulationRepository;
import org.pelrenex.goal.core.util.Relation;
import org.pelrenex.goal.core.util.Sets;

public class SliceAntichain extends AbstractAlgorithm implements Containment<FSA, FSA, Void>{

	/**
	 * A product state of a state of the first automaton, a slice
	 * of the second automaton and a turn counter.
	 */
	private class IState {
		private State state;
		private SliceVW slice;
		/**
		 * Turn counter: -1 before the first decorated step, then cycling through 1, 2 and 0;
		 * accepting() treats turn-0 states as the accepting ones of the product.
		 */
		private int turn = -1;
		
		public IState(State s, SliceVW t) {
			this.state = s;
			this.slice = t;
		}
		
		public State getState() {
			return state;
		}
		
		public SliceVW getSlice() {
			return slice;
		}
		
		public int getTurn() {
			return turn;
		}
		
		public void setTurn(int t) {
			this.turn = t;
		}
		
		public String toString() {
			return "(" + state.toString() + " | " + slice.toString() + " | " + turn + ")";
		}
		
		/**
		 * The hash comes from the string form, which includes the turn, so an IState must not
		 * change its turn while it sits in a HashSet or serves as a succ_map key.
		 */
		public int hashCode() {
			return toString().hashCode();
		}
		
		public boolean equals(Object obj) {
			if (obj instanceof IState) {
				IState s = (IState)obj;
				if (s.getState().equals(state) && s.getSlice().equals(slice) && s.getTurn() == turn) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		
		public IState clone() {
			IState s = new IState(state, slice);
			s.setTurn(turn);
			return s;
		}
	}
	
	
	class SliceContainmentImpl extends AbstractAlgorithm {
		private final FSA aut1;

		private final FSA aut2;
		private String[] alphabet;
		/**
		 * Caches the successors over all symbols for each product state, so repeated post calls in
		 * the fixpoint loops do not recompute slice successors.
		 */
		private final Map<IState, List<IState>> succ_map = new HashMap<>();
		private Simulation2 simulation12 = null;
		private Simulation simulation1 = null;
		private SliceVWHelper helper;
		private final SliceContainmentOptions options;
		
		/**
		 * Initial product states, filled by isContained before fixpoint runs; reachable adds them
		 * back in every round.
		 */
		private Set<IState> inits = new HashSet<SliceAntichain.IState>();
		private Relation<IState> subsumed = new Relation<SliceAntichain.IState>();
		
		private Relation<IState> not_subsumed = new Relation<SliceAntichain.IState>();
		
		public SliceContainmentImpl(FSA first, FSA second, SliceContainmentOptions options) {
			this.aut1 = first;
			this.aut2 = second;
			this.options = options;
		}
		
		/**
		 * With simulation enabled, a product state is pruned when isDirectSimulated holds between
		 * its first-automaton state and some state of its slice; simulation12 must already be
		 * computed, which isContained does before seeding inits.
		 */
		private boolean isInStateSimulated(IState state) {
			if (!options.isSimulationOpt()) {
				return false;
			}
			
			State s = state.getState();
			for (State t : state.getSlice().getAllStates()) {
				if (simulation12.isDirectSimulated(s, t)) {
					return true;
				}
			}
			return false;
		}
		
		/**
		 * s1 subsumes s2 when both hold the same State object and turn, and the elements of s2 can
		 * be matched in order to elements of s1 with equal decoration and a superset of states.
		 * Example: s1 elements [{p,q}*, {r}1] and s2 elements [{r}1]: index 0 of s1 fails on
		 * decoration, index 1 matches, j reaches 1, so the result is true.
		 */
		private boolean isSubsumed(IState s1, IState s2) {
			if (s1.getState() != s2.getState()) {
				return false;
			}
			
			if (s1.getTurn() != s2.getTurn()) {
				return false;
			}
			
			List<SliceElement> elems1 = s1.getSlice().getSliceElements();
			List<SliceElement> elems2 = s2.getSlice().getSliceElements();
			
			if (elems1.size() < elems2.size()) {
				return false;
			}
			
			int i = 0, j = 0;
			// Greedy scan: i advances on every step, j only on a match, so an unmatched element of
			// s2 ends the loop with j short of its size.
			while (i < elems1.size() && j < elems2.size()) {
				SliceElement ei = elems1.get(i);
				SliceElement ej = elems2.get(j);
				
				if (ei.getDecoration() == ej.getDecoration() && 
						ei.getStates().containsAll(ej.getStates())) {
					i++;
					j++;
				} else {
					i++;
				}
			}
			if (j >= elems2.size()) {
				return true;
			} else {
				return false;
			}
		}
		
		private void insert(IState state, Set<IState> set) {
			set.add(state);
		}
		
		private void insert(Set<IState> source, Set<IState> target) {
			for (IState s : source) {
				insert(s, target);
			}
		}
		
		private List<IState> getSuccessors(IState pred, String symbol) {
			List<IState> succs = new ArrayList<IState>();
			
			// If the first automaton cannot move on this symbol there is no product successor, so
			// slice successors are not even computed.
			StateSet states = aut1.getSuccessors(pred.getState(), symbol);
			if (states.isEmpty()) {
				return succs;
			}
			
			Set<SliceVW> slices = helper.getSliceSuccessors(pred.getSlice(), symbol);
			
			for (State state : states) {
				for (SliceVW slice : slices) {
					if (options.isReduceTransitions()) {
						if (helper.isUnnecessaryTransition(pred.getSlice(), slice)) {
							continue;
						}
					}
					
					IState succ = new IState(state, slice);
					
					if (isInStateSimulated(succ)) {
						// Skip it.
						continue;
					}
					
					// The successor enters the list before its turn is set; the list keeps only
					// the reference, and hashing happens later when post copies it into a HashSet.
					succs.add(succ);
					
					// Undecorated successor slices inherit the predecessor's turn. On decorated
					// ones, -1 or 0 goes to 1, 1 goes to 2 only if the predecessor's
					// first-automaton state is accepting, and 2 goes to 0 only if the
					// predecessor's slice is accepting. So for turn 0 to recur after 0, the path
					// must pass an accepting state of the first automaton and later an accepting
					// slice.
					int turn = pred.getTurn();
					
					if (slice.isDecorated()) {
						if (turn == -1) {
							turn = 1;
						} else if (turn == 0) {
							turn = 1;
						} else if (turn == 1) {
							if (aut1.getAcc().contains(pred.getState())) {
								turn = 2;
							} else {
								turn = 1;
							}
						} else if (turn == 2) {
							if (helper.isAcceptingState(pred.getSlice())) {
								turn = 0;
							} else {
								turn = 2;
							}
						}
					}
					
					succ.setTurn(turn);
				}
			}
			
			return succs;
		}
		
		private List<IState> getSuccessors(IState pred) {
			// Memoised lookup: the list is built once over every symbol of the equalised alphabet
			// and reused by each later post call.
			List<IState> succs = succ_map.get(pred);
			
			if (succs == null) {
				succs = new ArrayList<IState>();
				
				for (String symbol : alphabet) {
					succs.addAll(getSuccessors(pred, symbol));
				}
				
				succ_map.put(pred, succs);
				return succs;
			}
			
			return succs;
		}
		
		private Set<IState> post(Set<IState> states) {
			Set<IState> set = new HashSet<>();
			
			for (IState s : states) {
				set.addAll(getSuccessors(s));
			}
			
			return set;
		}
		
		private Set<IState> intersect(Set<IState> set1, Set<IState> set2) {
			return Sets.intersect(set1, set2, new HashSet<IState>());
		}
		
		private Set<IState> union(Set<IState> set1, Set<IState> set2) {
			Set<IState> set = new HashSet<>();
			set.addAll(set1);
			insert(set2, set);
			return set;
		}
		
		/**
		 * Least fixpoint of X = inits ∪ post(X) from the empty set: the first round yields inits,
		 * each later round adds one more step of successors, and the loop stops once a round adds
		 * nothing new.
		 */
		private Set<IState> reachable() {
			Set<IState> x = new HashSet<>();
			Set<IState> x_next = new HashSet<>();
			do {
				x.clear();
				x.addAll(x_next);
				
				x_next.clear();
				insert(union(post(x), inits), x_next);
				
			} while (!x.containsAll(x_next));
			
			return x;
		}
		
		private Set<IState> accepting(Set<IState> states) {
			Set<IState> set = new HashSet<>();
			for (IState state : states) {
				if (state.getTurn() == 0) {
					set.add(state);
				}
			}
			return set;
		}
		
		/**
		 * Nested fixpoint starting from all reachable states. Each outer round replaces Y by the
		 * states reachable from those turn-0 states that lie in post(Y), including those turn-0
		 * states themselves. Since every such state is reachable, Y can only shrink. The loop ends
		 * when a round drops no state, and that set is returned.
		 */
		private Set<IState> fixpoint() {
			Set<IState> reachable = reachable();
			
			Set<IState> y = new HashSet<IState>();
			Set<IState> y_next = new HashSet<>(reachable);
			
			do {
				
				y.clear();
				y.addAll(y_next);
				
				y_next.clear();
				
				Set<IState> x = new HashSet<>();
				Set<IState> x_next = new HashSet<>();
				// Only turn-0 reachable states that are successors of the current Y seed the inner
				// search; inter stays fixed while the inner least fixpoint grows from it.
				Set<IState> inter = intersect(post(y), accepting(reachable));
				do {
					
					x.clear();
					x.addAll(x_next);
					
					x_next.clear();
					insert(union(post(x), inter), x_next);					
				} while (!x.containsAll(x_next));
				
				y_next.addAll(x);
				
				
			} while (!y_next.containsAll(y));
			
			return y;
		}
		
		protected void debug(String title, Set<IState> set) {
			System.out.println(title + ": ");
			for (IState s : set) {
				System.out.println("  " + s);
			}
		}
		
		public ContainmentResult<Void> isContained() {
			// aut1 and aut2 are the clones or conversions made by the public isContained;
			// transitions are completed before the alphabets are equalised, and the alphabet is
			// read only afterwards.
			aut1.completeTransitions();
			aut2.completeTransitions();
			
			appendStageMessage("Equalizing the alphabets.\n");
			OmegaUtil.equalizeAlphabet(aut1, aut2);
			alphabet = aut1.getAlphabet();
			
			if (options.isPreSimulationOpt()) {
				appendStageMessage("Simplifying the automata.\n");
				SimulationOptimizer opt = new SimulationOptimizer();
				opt.optimize(aut1);
				opt.optimize(aut2);
			}
			
			if (options.isMaximizeAcceptingSet()) {
				appendStageMessage("Maximizing the Büchi acceptance sets.\n");
				OmegaUtil.maximizeAcceptingSet(aut1);
				OmegaUtil.maximizeAcceptingSet(aut2);
			}
			
			// simulation12 is computed here, before any successor is generated, because
			// isInStateSimulated reads it whenever the option is on; an UnsupportedException from
			// the repository is rethrown as IllegalArgumentException.
			if (options.isSimulationOpt()) {
				appendStageMessage("Computing simulation relations.\n");
				
				try {
					simulation12 = SimulationRepository.getSimulation2(aut1, aut2);
				} catch (UnsupportedException e) {
					throw new IllegalArgumentException(e);
				}
				simulation12.computeDirectSimulationRelation();
			}
			
			appendStageMessage("Checking containment.\n");
			
			// The helper is built on aut2 only after every change above, so its slices use the
			// simplified, maximised automaton.
			helper = new SliceVWHelper(aut2, options);
			
			SliceVW[] init_slices = helper.createInitialSlices();
			
			// Only the single initial state returned for the first automaton is used; it is paired
			// with each initial slice, and every such product state starts at turn -1.
			State init_state = aut1.getInitialState();
			
			for (int i = 0; i < init_slices.length; i++) {
				inits.add(new IState(init_state, init_slices[i]));
			}
			
			ContainmentResult<Void> result = null; 
			
			// No witness is attached to either result.
			if (fixpoint().isEmpty()) {
				result = new ContainmentResult<Void>(true, null);
			} else {
				result = new ContainmentResult<Void>(false, null);
			}
			
			return result;
		}
	}
	
	/**
	 * Both automata must share an alphabet type; each is cloned when already a Büchi automaton and
	 * otherwise converted through AutomatonType.NBW, and the check always runs with default
	 * SliceContainmentOptions.
	 */
	public ContainmentResult<Void> isContained(FSA a1, FSA a2) {
		if (a1.getAlphabetType() != a2.getAlphabetType()) {
			throw new IllegalArgumentException(
					"This operation requires that both automata have the same alphabet type.");
		}

		boolean is_nbw1 = OmegaUtil.isNBW(a1);
		if (!is_nbw1) {
			appendStageMessage("Converting the first automaton to a Büchi automaton.\n");
		}
		FSA aut1 = is_nbw1 ? a1.clone() : (FSA) AutomatonType.NBW.convert(a1);
		

		boolean is_nbw2 = OmegaUtil.isNBW(a2);
		if (!is_nbw2) {
			appendStageMessage("Converting the second automaton to a Büchi automaton.\n");
		}
		FSA aut2 = is_nbw2 ? a2.clone() : (FSA) AutomatonType.NBW.convert(a2);
		
		SliceContainmentImpl impl = new SliceContainmentImpl(aut1, aut2, new SliceContainmentOptions());
		
		addSubAlgorithm(impl);
		ContainmentResult<Void> result = impl.isContained();
		removeSubAlgorithm(impl);
		
		return result;
	}
	
	
}
