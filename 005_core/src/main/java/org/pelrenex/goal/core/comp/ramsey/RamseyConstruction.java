package org.pelrenex.goal.core.comp.ramsey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.ComplementConstruction;

/**
 * Construct a complement of a NBW based on the Ramsey-based automaton.
 * Only automata with less than 4 states are accepted.
 *
 */
public class RamseyConstruction extends ComplementConstruction<FSA, FSA> {

	//output complement
	private FSA output = null;
	
	//A tilde automaton
	private ATilde atilde = null;

	//mapping from states of the output automaton to bar states
	private Map<State, BarState> fmap = new HashMap<State, BarState>();
	
	//mapping from bar states to states of the output automaton
	private Map<BarState, State> bmap = new HashMap<BarState, State>();
	
	//number of non-initial tilde states
	private final int m;
	
	//whether the complementation has been done
	private boolean done = false;
	
	//run the A tilde automaton on the fly
	private boolean fly = true;
	
	/**
	 * Constructor
	 * @param aut - the input NBW
	 */
	public RamseyConstruction(FSA aut) {
		// A clone is used so completing transitions below does not change the caller's automaton.
		super(aut.clone());
		
		if(!OmegaUtil.isNBW(aut)) {
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		}
		
		aut = this.getInput();
		
		// Every source state then has a successor for every symbol when tilde successors are
		// computed.
		aut.completeTransitions();
		
		this.output = new FSA(aut.getAlphabetType(), aut.getLabelPosition());
		this.output.expandAlphabet(aut.getAtomicPropositions());
		this.output.setAcc(new BuchiAcc());
		
		int n = aut.getStates().length;
		//protect the user from making too large of an automaton to complement
		if(n > 3) { 
			throw new IllegalArgumentException("<html>Sorry, due to the complexity " +
					"issue, the input automaton with state size greater than 3 is " +
					"not allowed." +
					"</html>");
		}
		
		// Must equal ATilde's m so the indices l range over the same tilde states.
		this.m = (int) Math.pow(4, n*n);
		this.atilde = new ATilde(aut, this.fly);
		
	}

	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.comp.ComplementConstruction#getIntermediateResult()
	 */
	@Override
	public Editable getIntermediateResult() {
		return this.output;
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.comp.ComplementConstruction#complement()
	 */
	@Override
	public FSA complement() {
		// Later calls return the first result unchanged.
		if(this.done) {
			return this.output;
		}
		
		TildeState ts_init = this.atilde.getInitialTildeState();
		BarState bs_init = new BarState(ts_init);
		
		State init = this.getState(bs_init);
		
		this.output.addInitialState(init);
		
		this.expand(bs_init);
		
		StateReducer.removeDead(this.output);
		
		this.done = true;
		
		return this.output;
	}
	
	/**
	 * Whether the bar state has been created already
	 * @param bs - the bar state
	 * @return true if the bar state has been created already
	 */
	private boolean hasBarState(BarState bs) {
		return this.bmap.containsKey(bs);
	}
	
	/**
	 * Get the corresponding state of the given bar state 
	 * @param bs - the given bar state
	 * @return the corresponding state of the bar state
	 */
	private State getState(BarState bs) {
		State state = this.bmap.get(bs);
		
		if(state == null) {
			state = this.output.createState();
			state.setDescription(bs.toString());
			
			// Accepting states are exactly those pairing the initial tilde state with a nonzero
			// index.
			if((bs.getTildeState().isInitial()) && (bs.getIndex() > 0)) {
				BuchiAcc acc = (BuchiAcc) this.output.getAcc();
				acc.add(state);
			}
			
			this.fmap.put(state, bs);
			this.bmap.put(bs, state);
		}
		
		return state;
	}
	
	/**
	 * Expand the initial bar state
	 * @param init - the initial bar state
	 */
	private void expand(BarState init) {
		String[] alphabet = this.output.getAlphabet();
			
		Stack<BarState> stack = new Stack<BarState>();
		stack.push(init);
		
		while(!stack.isEmpty()) {
			BarState bs_pred = stack.pop();
			State pred = this.getState(bs_pred);
			
			this.stagePause("Computing successors of " + pred + "\n");
			
			for(String symbol : alphabet) {
				for(BarState bs_succ : this.getBarSuccessors(bs_pred, symbol)) {
					// This check must come before getState, which registers the bar state, so each
					// bar state is pushed at most once.
					if(!this.hasBarState(bs_succ)) {
							stack.push(bs_succ);
					}
					
					this.pause(pred + " ==> " + symbol + " ==> " + bs_succ + "\n");
					
					State succ = this.getState(bs_succ);
					
					this.output.createTransition(pred, succ, symbol);
				}
			}
		}
	}
	
	/**
	 * Get the successors of the given bar state and the symbol.
	 * @param bs_pred - the bar state
	 * @param symbol - the symbol
	 * @return the successors of the given bar state and the symbol
	 */
	private Set<BarState> getBarSuccessors(BarState bs_pred, String symbol) {
		Set<BarState> bs_succs = new HashSet<BarState>();
		
		TildeState bs_succ = this.atilde.getTildeStateSuccessor(bs_pred.getTildeState(), symbol);
		int j = bs_succ.getIndex();
		
		// From index 0: follow the tilde successor and stay at 0, or jump to the initial tilde
		// state with each l whose pair (j, l) is proper and has an empty intersection.
		if(bs_pred.getIndex() == 0) {
			bs_succs.add(new BarState(bs_succ));
			
			for(int l = 1; l <= this.m; l++) {
				boolean proper = this.atilde.isProper(j, l);
				boolean empty = this.atilde.isIntersectionEmpty(j, l);
				
				if(proper && empty) {
					bs_succs.add(new BarState(this.atilde.getInitialTildeState(), l));
				}
			}
			
			return bs_succs;
		}
		
		int l = bs_pred.getIndex();
		
		// With l fixed, reaching tilde state l also yields a copy at the initial tilde state,
		// which is accepting.
		if(l != j) {
			bs_succs.add(new BarState(bs_succ, l));
		} else {
			bs_succs.add(new BarState(this.atilde.getInitialTildeState(), l));
			bs_succs.add(new BarState(bs_succ, l));
		}

		return bs_succs;
	}
}
