package org.pelrenex.goal.core.aut.fsa;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.StreettAcc;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.Pair;

/**
 * A variant of NSW2NBW whose NBW states are a Streett state with two sets of
 * acceptance pair indices.
 * 
 */

public class NSW2NBW2 extends AbstractAlgorithm implements Conversion<FSA, FSA> {

	class BuchiState {

		private State s;
		
		// Infinitely often sets.
		private Set<Integer> I = null;
		// Finitely often sets.
		private Set<Integer> J = null;
		
		public BuchiState(State s, Set<Integer> I, Set<Integer> J) {
			this.s = s;
			this.I = I;
			this.J = J;
		}
		
		public State getState() {
			return s;
		}
		
		public Set<Integer> getI() {
			return I;
		}
		
		public Set<Integer> getJ() {
			return J;
		}
		
		public boolean isInfinite() {
			if (I != null && J != null) {
				return true;
			}
			
			return false;
		}
		
		@Override
		public boolean equals(Object obj) {
			// Equality compares toString output, so any object that is not a BuchiState returns
			// false through the caught cast.
			try {
				BuchiState bs = (BuchiState) obj;
				return this.toString().equals(bs.toString());
			} catch (ClassCastException e) {
				return false;
			}
		}
		
		@Override
		public int hashCode() {
			return this.toString().hashCode();
		}
		
		@Override
		public String toString() {
			// The finite copy "q" and the infinite copy "q, [], []" produce different strings, so
			// they stay distinct states.
			StringBuffer sb = new StringBuffer();
			
			sb.append(s.getIdentityName());
			
			if (I != null) {
				sb.append(", " + I.toString());
			}
			
			if (J != null) {
				sb.append(", " + J.toString());
			}
			
			return sb.toString();
		}
		
	}
	
	private FSA streett = null;
	private StreettAcc streett_acc = null;
	private FSA nbw = null;
	private BuchiAcc acc = null;
	/**
	 * Maps each Büchi copy to its NBW state; convert clears it at the start of each run.
	 */
	private Map<BuchiState, State> map = new HashMap<BuchiState, State>();
	
	/**
	 * Constructor for NSW2NBW2.
	 */
	public NSW2NBW2() {
	}
	
	/**
	 * Constructor for NSW2NBW2.
	 * @param options
	 */
	public NSW2NBW2(Properties options) {
		super(options);
	}
	
	
	private boolean hasState(BuchiState s) {
		return map.containsKey(s);
	}
	
	private State getState(BuchiState s) {
		State state = map.get(s);
		if (state == null) {
			state = nbw.createState();
			state.setDescription(s.toString());
			
			// Add a state to accepting condition if it's infinite and both I and J is empty.
			if (s.isInfinite() && s.getI().isEmpty() && s.getJ().isEmpty()) {
				acc.add(state);
			}
			
			map.put(s, state);
		}
		
		return state;
	}
	
	private Set<BuchiState> getSuccessors(BuchiState pred, String symbol) {
		Set<BuchiState> set = new HashSet<BuchiState>();
		
		State pred_state = pred.getState();
		
		for (State succ_state : streett.getSuccessors(pred_state, symbol)) {
			Set<Integer> I = new HashSet<Integer>(); // Infinitely often sets.
			Set<Integer> J = new HashSet<Integer>(); // Finitely often sets.
			
			if (pred.isInfinite()) {
				I.addAll(pred.getI());
				J.addAll(pred.getJ());

				for (int i = 0; i < streett_acc.size(); i++) {
					Pair<StateSet, StateSet> pair = streett_acc.getAt(i);
					
					// Finitely often set.
					if (pair.getLeft().contains(pred_state)) {
						J.add(i);
					}
					
					// Infinitely often set.
					if (pair.getRight().contains(pred_state)) {
						I.add(i);
					}
				}
				
				// When J covers I, both sets reset and the successor becomes accepting. A
				// predecessor in both sets of pair 0 gives I={0} and J={0}, which resets; I={1}
				// with an empty J does not.
				if (J.containsAll(I)) {
					// Construct an infinite transition.
					I.clear();
					J.clear();
				}
			} else {
				// A finite transition.
				set.add(new BuchiState(succ_state, null, null));
			}
			
			set.add(new BuchiState(succ_state, I, J));
		}
		
		return set;
	}
	
	@Override
	public FSA convert(FSA nsw) {
		if (!OmegaUtil.isNSW(nsw)) {
			throw new IllegalArgumentException(Message.onlyForFSA(StreettAcc.class));
		}
		
		// Works on a completed clone, so the input is not modified and every state has successors
		// on every symbol.
		streett = nsw.clone();
		streett.completeTransitions();
		streett_acc = (StreettAcc) streett.getAcc();

		map.clear();
		
		// Create a new NBW
		nbw = new FSA(streett.getAlphabetType(), streett.getLabelPosition());
		nbw.expandAlphabet(streett.getAtomicPropositions());

		acc = new BuchiAcc();
		nbw.setAcc(acc);
		
		// Every initial state of the Streett automaton starts a finite copy.
		Stack<BuchiState> stack = new Stack<BuchiState>();
		for (State s_init : streett.getInitialStates()) {
			BuchiState b_init = new BuchiState(s_init, null, null);
			State init = getState(b_init);
			nbw.addInitialState(init);
			stack.push(b_init);
		}
		
		String[] alphabet = streett.getAlphabet();
		
		while (!stack.isEmpty()) {
			BuchiState b_pred = stack.pop();
			State pred = getState(b_pred);
			
			for (String symbol : alphabet) {
				for (BuchiState b_succ : getSuccessors(b_pred, symbol)) {
					// The presence check comes before getState creates the entry, so each copy is
					// pushed once.
					if (!hasState(b_succ)) {
						stack.push(b_succ);
					}
					
					State succ = getState(b_succ);
					
					nbw.createTransition(pred, succ, symbol);
				}
			}
		}
		
		StateReducer.removeDead(nbw);
		
		return nbw;
	}

}
