package org.pelrenex.goal.core.comp.ramsey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.BinaryMap;

/**
 * A-tilde automaton
 *
 */
public class ATilde {

	private static final long serialVersionUID = 68580850623448209L;

	//source NBW
	private final FSA aut;
	
	//the Buchi acceptance condition associated with the source NBW
	private final BuchiAcc buchi_acc;
	
	//the initial tilde state
	private final TildeState init_tilde_state = new TildeState(0);
	
	//the set of tilde states, the index of each tilde state is its key in states
	private final Map<Integer, TildeState> states = new HashMap<Integer, TildeState>();
	
	//the set of tilde state transitions
	private final BinaryMap<TildeState, String, TildeState> trans = new BinaryMap<TildeState, String, TildeState>();

	//temporary key->state space map
	private final Map<String, TildeState> map = new HashMap<String, TildeState>(); 
	
	//source states
	private final List<State> src_states;
	
	//number of states in the source NBW
	private final int n;
	
	//number of non-initial tilde states
	private final int m;
	
	//run the A-tilde in the on-the-fly manner
	private final boolean fly;

	//cache the previously computed states and transitions
	private final boolean cache = true;
	
	/**
	 * Constructor
	 * @param aut - the source NBW
	 * @param fly - the on the fly flag
	 */
	protected ATilde(FSA aut, boolean fly) {
		this.aut = aut;
		
		this.fly = fly;
		
		this.buchi_acc = (BuchiAcc) this.aut.getAcc();
		this.src_states = Arrays.asList(this.aut.getStates());
		
		this.n = this.src_states.size();
		// Each of the n sets picks one of four options per source state (absent, unflagged,
		// flagged, both), giving 4^(n*n) non-initial states; n=2 gives 256, n=3 gives 262144.
		// Index 0 is the initial state.
		this.m = (int) Math.pow(4, n*n);
		
		// Eager mode builds every state and transition now; fly mode computes them on request.
		if(!fly) {
			this.genStates();
			this.genTransitions();
		}
	}
	
	/**
	 * Get the tilde state at the given index
	 * @param index - the index
	 * @return the corresponding tilde state
	 */
	private TildeState getTildeStateOfIndex(int index) {
		// Index 0 is the initial tilde state, which holds no sets.
		if(index == 0) {
			return new TildeState(index);
		}
		
		TildeState state = new TildeState(index);
		
		// index-1 is read as base-4 digits, lowest first; set i, source position k uses digit
		// i*n+k: 1 = <s,0>, 2 = <s,1>, 3 = both, 0 = absent. With n=1, index 4 gives num 3, so the
		// set is {<s,0>,<s,1>}.
		int num = index - 1;
		
		for(int i=0; i < n; i++) {
			PrimedStateSet set = new PrimedStateSet();
			
			for(State s : this.src_states) {
				int res = num % 4;
				
				if(res == 1) {
					set.add(new PrimedState(s, false));
				} else if(res == 2) {
					set.add(new PrimedState(s, true));
				} else if(res == 3) {
					set.add(new PrimedState(s, false));
					set.add(new PrimedState(s, true));
				}
					
				num /= 4;
			}
			
			state.add(set);
		}
		
		return state;
	}
	
	/**
	 * Get the index of the given tilde state
	 * @param state - the state
	 * @return the index of the tilde state
	 */
	private int getIndexOfTildeState(TildeState state) {
		// Inverse of getTildeStateOfIndex: sets and source states are walked in reverse so the
		// last set's last state ends up as the highest digit; the +1 skips the initial index 0.
		int index = 0;
		
		// Reversal happens on a clone so the caller's set order is kept.
		state = state.clone();
		Collections.reverse(state);
		
		List<State> list = new ArrayList<State>();
		for(int i=n-1; i >= 0; i--) {
			list.add(this.src_states.get(i));
		}
		
		for(PrimedStateSet set : state) {
			for(State s : list) {
				index *= 4;
				
				boolean b0 = set.contains(new PrimedState(s, false));
				boolean b1 = set.contains(new PrimedState(s, true));
				
				if(b0 && b1) {
					index += 3;
				} else if(b1) {
					index += 2;
				} else if(b0) {
					index += 1;
				}
			}
		}
		
		return index + 1;
	}
	
	/**
	 * Check if the primed state has a given state and flag at the given index
	 * @param i - the index of the tilde state
	 * @param j - the index of the set of primed state
	 * @param state - the state
	 * @param flag - the flag
	 * @return true if it has.
	 */
	private boolean hasPrimedStateAtIndex(State state, boolean flag, int i, int j) {
		// Reads the same digit layout without building the state; source states are matched by
		// reference.
		if(i == 0) {
			return false;
		}
		
		int num = i - 1;
		
		for(int k=0; k < n; k++) {			
			for(State s : this.src_states) {
				
				if(k == j && s == state) {
					int res = num % 4;
					
					if(res == 0) {
						return false;
					} else if(res == 1) {
						return !flag;
					} else if(res == 2) {
						return flag;
					} else if(res == 3) {
						return true;
					}
				}
				
				num /= 4;
			}
		}
		
		return false;
	}
	
	/**
	 * Get the initial state of the A-tilde automaton
	 * @return the initial state
	 */
	public TildeState getInitialTildeState() {
		return this.init_tilde_state;
	}
	
	/**
	 * Get the tilde state with the given index
	 * @param index - the index of the state
	 * @return the tilde state
	 */
	public TildeState getTildeState(int index) {
		// The per-index cache is emptied on about one call in ten, so a state may later be rebuilt
		// as an equal but distinct object.
		if(this.fly) {
			TildeState s = this.states.get(index);
			
			if(s == null) {
				s = this.getTildeStateOfIndex(index);
				
				if(this.cache) {
					this.states.put(index, s);
				}
			}
			
			if(this.cache && Math.random() < 0.1) {
				this.states.clear();
			}
			
			return s;
		}
		
		// In eager mode every index 0..m is preloaded.
		return this.states.get(index);
	}
	
	/**
	 * Get the tilde state successor of the given tilde state and the symbol
	 * @param pred - the predecessor
	 * @param symbol - the symbol
	 * @return the tilde state successor of the predecessor
	 */
	public TildeState getTildeStateSuccessor(TildeState pred, String symbol) {
		if(this.fly) {
			// Same random emptying applies to the transition cache, keyed by predecessor and
			// symbol.
			TildeState succ = this.trans.get(pred, symbol);
			
			if(succ == null) {
				succ = this.getSuccessor(pred, symbol);
				
				if(this.cache) {
					this.trans.put(pred, symbol, succ);
				}
			}
			
			if(this.cache && Math.random() <= 0.1) {
				this.trans.clear();
			}
			
			return succ;
		}
		
		return this.trans.get(pred, symbol);
	}
	
	/**
	 * Generate all the tilde states
	 */
	private void genStates() {
		this.states.put(0, this.init_tilde_state);
		
		for(int i=1; i <= m; i++) {
			TildeState s = this.getTildeStateOfIndex(i);
			// The string key lets getSuccessor swap a freshly built successor for the preloaded
			// instance.
			this.map.put(s.toString(), s);
			this.states.put(i, s);
		}
	}
	
	/**
	 * Get the tilde state successor of the given tilde state and the symbol
	 * @param ts_pred - the predecessor
	 * @param symbol - the symbol
	 * @return the tilde state successor
	 */
	private TildeState getSuccessor(TildeState ts_pred, String symbol) {
		// Index -1 holds until the index is computed (fly) or the preloaded state is returned
		// instead.
		TildeState ts_succ = new TildeState(-1);
		
		// From the initial state, set i holds the successors of source state i; a successor in the
		// Buchi set also gets its flagged copy.
		if(ts_pred.isInitial()) {
			for(int i=0; i < n; i++) {
				PrimedStateSet set = new PrimedStateSet();
				
				for(State succ : this.aut.getSuccessors(this.src_states.get(i), symbol)) {
					set.add(new PrimedState(succ, false));
					
					if(this.buchi_acc.contains(succ)) {
						set.add(new PrimedState(succ, true));
					}
				}
				
				ts_succ.add(set);
			}
		} else {
			// Otherwise each primed state in set i is advanced; the unflagged copy is always
			// added, and the flagged one when the predecessor was flagged or the successor is
			// accepting.
			for(int i=0; i < n; i++) {
				PrimedStateSet set = new PrimedStateSet();
				
				PrimedStateSet Ti = ts_pred.get(i);
				
				for(PrimedState ps_pred : Ti) {
					boolean ts_pred_flag = ps_pred.getFlag();
					
					for(State succ : this.aut.getSuccessors(ps_pred.getState(), symbol)) {
						set.add(new PrimedState(succ, false));
						
						if(ts_pred_flag) {
							set.add(new PrimedState(succ, true));
						}
						
						if(this.buchi_acc.contains(succ)) {
							set.add(new PrimedState(succ, true));
						}
					}
				}
				
				ts_succ.add(set);
			}
		}
		
		if(this.fly) {
			ts_succ.setIndex(this.getIndexOfTildeState(ts_succ));
			return ts_succ;
		}
		
		return this.map.get(ts_succ.toString());
	}
	
	/**
	 * Generate all the tilde state transitions
	 */
	private void genTransitions() {
		String[] alphabet = this.aut.getAlphabet();
		
		for(TildeState pred : this.states.values()) {
			for(String symbol : alphabet) {
				TildeState succ = this.getSuccessor(pred, symbol);
				this.trans.put(pred, symbol, succ);
			}
		}
	}
	
	/**
	 * Check if the pair of the i-th and the j-th tilde states is proper.
	 * @param i - the index of i-th tilde state
	 * @param j - the index of j-th tilde state
	 * @return true if the pair is proper.
	 */
	public boolean isProper(int i, int j) {
		// For every source state s_r and position p, each of the four memberships of s_r in S_p
		// and T_p must match whether some s_q satisfies the matching case.
		TildeState pi = this.getTildeState(i);
		TildeState pj = this.getTildeState(j);
		
		for(State sr : this.src_states) {
			for(int p=0; p < pi.size(); p++) {
				PrimedStateSet Sp = pi.get(p);
				PrimedStateSet Tp = pj.get(p);
				
				boolean sr_in_sp_0 = Sp.contains(sr, false);
				boolean sr_in_sp_1 = Sp.contains(sr, true);
				
				boolean sr_in_tp_0 = Tp.contains(sr, false);
				boolean sr_in_tp_1 = Tp.contains(sr, true);
				
				boolean has_sq_1 = false; //has <s_q, 0> in Sp and <s_r, 0> in T_q
				boolean has_sq_2 = false; //has <s_q, 0> in Sp, <s_r, 0> in T_q and (<s_q, 1> in Sp or <s_r, 1> in T_q)
				boolean has_sq_3 = false; //has <s_q, 0> in Tp and <s_r, 0> in T_q
				boolean has_sq_4 = false; //has <s_q, 0> in Tp, <s_r, 0> in T_q and (<s_q, 1> in Tp or <s_r, 1> in T_q)
				
				for(int q=0; q < n; q++) {
					State sq = this.src_states.get(q);
					
					PrimedStateSet Tq = pj.get(q);
					
					if(!has_sq_1 && Sp.contains(sq, false) && Tq.contains(sr, false)) {
						has_sq_1 = true;
					}
					
					if(!has_sq_2 && Sp.contains(sq, false) && Tq.contains(sr, false) && (Sp.contains(sq, true) || Tq.contains(sr, true))) {
						has_sq_2 = true;
					}
					
					if(!has_sq_3 && Tp.contains(sq, false) && Tq.contains(sr, false)) {
						has_sq_3 = true;
					}
					
					if(!has_sq_4 && Tp.contains(sq, false) && Tq.contains(sr, false) && (Tp.contains(sq, true) || Tq.contains(sr, true))) {
						has_sq_4 = true;
					}
				}
				
				//any mismatch of the four cases makes the pair improper
				if((sr_in_sp_0 != has_sq_1) || (sr_in_sp_1 != has_sq_2) || (sr_in_tp_0 != has_sq_3) || (sr_in_tp_1 != has_sq_4)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	/**
	 * Check if the language intersection of the state (defined by the i-th tilde state) and the state 
	 * (defined by the j-th tilde state) is empty.
	 * @param i - the index of the first tilde state
	 * @param j - the index of the second tilde state
	 * @return true if the language intersection of the two states is empty.
	 */
	public boolean isIntersectionEmpty(int i, int j) {
		TildeState pi = this.getTildeState(i);
		TildeState pj = this.getTildeState(j);
		
		// Only the set at the initial source state's position is checked: the intersection is
		// non-empty if some s_q is unflagged in S_p and flagged in its own set T_q.
		State sp = this.aut.getInitialState();
		int p = this.src_states.indexOf(sp);
		
		PrimedStateSet Sp = pi.get(p);
		
		for(State sq : this.src_states) {
			int q = this.src_states.indexOf(sq);
			
			PrimedStateSet Tq = pj.get(q);
			
			if(Sp.contains(sq, false) && Tq.contains(sq, true)) {
				return false;
			}
		}
		
		return true;
	}
}
