package org.pelrenex.goal.core.comp.ramsey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Minimization;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.comp.AbstractComplementConstruction;
import org.pelrenex.goal.core.util.BinaryMap;

public class RamseyConstruction extends AbstractComplementConstruction<FSA, FSA>{

	/**
	 * A state of the complement built by expand(): index 0 follows the successor profile only, and
	 * index l > 0 tracks profile A_l from the initial profile.
	 */
	public class BarState implements Cloneable{
		private Profile profile;
		private int index;
	
		public BarState(Profile p){
			this.profile = p;
			index = 0;
		}
		
		public BarState(Profile p, int i){
			profile = p;
			index = i;
		}
		
		public Profile getProfile(){ return profile; }
		public int getIndex(){ return index; }
		
		public boolean equals(Object obj){
			try{
				BarState s = (BarState) obj;
				if(profile.equals(s.getProfile()) && index == s.getIndex())
					return true;
				else
					return false;
			}catch(ClassCastException e){
				return false;
			}
		}
		
		/**
		 * Hashes the same text toString builds, so equal index and profile text give equal hashes.
		 */
		public int hashCode(){
			return toString().hashCode();
		}
		
		public String toString(){
			return String.valueOf(index) + ": " + profile.toString();
		}
		
		public BarState clone(){
			return new BarState(profile, index);
		}
	}
	
	private FSA output = null;
	private ProfileAutomaton tp = null;
	private Map<State, BarState> fmap = new HashMap<State, BarState>();
	private Map<BarState, State> bmap = new HashMap<BarState, State>();
	private Map<Integer, FSA> aut_map = new HashMap<Integer, FSA>();
	private BinaryMap<Integer, State, State> state_map = new BinaryMap<Integer, State, State>();
	private RamseyOptions options = null;

	public RamseyConstruction(FSA aut){
		this(aut, new RamseyOptions());
	}
	
	public RamseyConstruction(FSA aut, RamseyOptions options){
		// The base class keeps a clone, so completing transitions below leaves the caller's
		// automaton untouched.
		super(aut.clone());
		this.options = options;
		if(!OmegaUtil.isNBW(aut))
			throw new IllegalArgumentException(Message.onlyForFSA(BuchiAcc.class));
		aut = getInput();
		// Every state then has a move on every symbol.
		aut.completeTransitions();
	}
	
	public Editable getIntermediateResult(){
		return output;
	}
	
	public FSA complement() {
		// Repeated calls return the first result without rebuilding.
		if(output != null)
			return output;
		
		FSA input = getInput();
		output = new FSA(input.getAlphabetType(), input.getLabelPosition());
		output.expandAlphabet(input.getAtomicPropositions());
		output.setAcc(new BuchiAcc());
		fireReferenceChangedEvent();
		
		// Maximize accepting set.
		if(options.isMaxAcc()){
			stagePause("Maximizing the acceptance set.\n");
			// This changes the input before the profiles are built, so the profiles see the
			// enlarged accepting set.
			OmegaUtil.maximizeAcceptingSet(input);
		}
		
		// Create transition profiles.
		stagePause("Creating the transition profile.\n");
		tp = new ProfileAutomaton(input);
		appendStageMessage("Number of profiles created: " + tp.getProfileSize() + "\n");
		
		// Compute the complement automaton.
		stagePause("Constructing the complement.\n");
		if(options.isDFWMinimization()){
			// This branch replaces output with a clone of the profile automaton.
			expandWithDFWMinimization();
		}else{
			BarState bs_init = new BarState(tp.getInitialProfile());
			State init = getState(bs_init);
			output.addInitialState(init);
			expand(bs_init);
		}

		// Post-processing: remove unreachable and dead states.
		if(options.isReduceStates()){
			StateReducer.removeUnreachable(output);
			StateReducer.removeDead(output);
		}
		
		return output;
	}
	
	/**
	 * Cached per profile index, so each automaton is built once. The profile's state becomes the
	 * only added final state, then the result is minimized as a finite-word automaton and turned
	 * into an omega automaton.
	 */
	private FSA getProfileAutomaton(int i){
		if(aut_map.containsKey(i))
			return aut_map.get(i);
		
		Profile profile = tp.getProfileAt(i);
		State state = tp.getStateOfProfile(profile);
		FSA aut = tp.clone();
		ClassicAcc acc = (ClassicAcc) aut.getAcc();
		acc.add(aut.getStateByID(state.getID()));
		aut = Minimization.minimizeByHopcroft(aut);
		StateReducer.removeDead(aut);
		aut = OmegaUtil.omega(aut);
		aut_map.put(i, aut);
		return aut;
	}
	
	private void compose(FSA pi, int i, FSA pj, int j, String symbol){
		// Looks up the state whose ID is i; callers pass a profile index here.
		State si = pi.getStateByID(i);
		State sj = pj.getInitialState();
		
		// If the profile automaton j is not copied into pi yet, copy it.
		if(!state_map.contains(j, sj)){
			// Copy all states.
			for(State state_j : pj.getStates()){
				State state_i = pi.createState();
				state_map.put(j, state_j, state_i);
			}
			// Copy all transitions.
			for(Transition tran : pj.getTransitions()){
				State from = state_map.get(j, tran.getFromState());
				State to = state_map.get(j, tran.getToState());
				pi.createTransition(from, to, tran.getLabel());
			}
			// Mark the copy of the initial state of pj as accepting.
			BuchiAcc acc_i = (BuchiAcc) pi.getAcc();
			acc_i.add(state_map.get(j, sj));
		}
		
		// Connect si and sj on input particlar symbol.
		pi.createTransition(si, state_map.get(j, sj), symbol);
	}
	
	private void expandWithDFWMinimization(){
		// Initialize complement automaton C using transition profile automata.
		// Without providing accepting states.
		output = tp.clone();
		output.setAcc(new BuchiAcc());
		fireReferenceChangedEvent();
		pause("Starting from the profile automaton.\n");
		
		String[] alphabet = output.getAlphabet();
		Set<Profile> visited = new HashSet<Profile>();
		Stack<Profile> stack = new Stack<Profile>();
		stack.push(tp.getInitialProfile());
		// Successors are pushed without checking visited; duplicates are skipped when popped.
		while(!stack.isEmpty()){
			Profile pred = stack.pop();
			int i = tp.indexOf(pred);
			if(visited.contains(pred)){
				continue;
			}
			visited.add(pred);
			for(String symbol : alphabet){
				// Compute successors of profile pred (A_j transition profile).
				Profile succ = tp.getSuccessor(pred, symbol);
				int j = tp.indexOf(succ);
				stack.push(succ);

				// For transition profile A_l in A:
				for(int l=1;l<tp.getProfileSize();l++){
					// If A_l is proper for A_j and their intersection is empty,
					// compose the profile automaton of A_l.
					if(tp.isProper(j, l) && tp.isIntersectionEmpty(j, l)){
						pause("Composing profile automata A" + i + " and A" + l + ".\n");
						compose(output, i, getProfileAutomaton(l), l, symbol);
						pause("Composed profile automata A" + i + " and A" + l + ".\n");
					}
				}
				
			}
		}
	}
	
	private boolean hasBarState(BarState bs){
		return bmap.containsKey(bs);
	}

	/**
	 * Creates and registers the state on first request. Only states with the initial profile and a
	 * nonzero index are accepting.
	 */
	private State getState(BarState bs){
		State state = bmap.get(bs);
		if(state == null){
			state = output.createState();
			state.setDescription(bs.toString());
			if(bs.getProfile().isInitial() && bs.getIndex() > 0){
				BuchiAcc acc = (BuchiAcc) output.getAcc();
				acc.add(state);
			}
			fmap.put(state, bs);
			bmap.put(bs, state);
		}
		return state;
	}
	
	private void expand(BarState init){
		String[] alphabet = output.getAlphabet();
		Stack<BarState> stack = new Stack<BarState>();
		stack.push(init);
		while(!stack.isEmpty()){
			BarState bs_pred = stack.pop();
			State pred = getState(bs_pred);
			pause("Computing successors of " + pred + "\n");
			
			for(String symbol : alphabet){
				for(BarState bs_succ : getBarSuccessors(bs_pred, symbol)){
					// Must be checked before getState below, which registers the bar state; each
					// bar state is therefore pushed at most once.
					if(!hasBarState(bs_succ))
						stack.push(bs_succ);

					pause(pred + " ==> " + symbol + " ==> " + bs_succ + "\n");
					State succ = getState(bs_succ);
					output.createTransition(pred, succ, symbol);
				}
			}
		}	
	}
	
	private Set<BarState> getBarSuccessors(BarState bs_pred, String symbol){
		Set<BarState> bs_succs = new HashSet<BarState>();
		
		Profile pred_profile = bs_pred.getProfile();
		Profile succ_profile = tp.getSuccessor(pred_profile, symbol);
		// Index of successor profile.
		int j = tp.indexOf(succ_profile);
		
		// i == 0
		if(bs_pred.getIndex() == 0){
			bs_succs.add(new BarState(succ_profile));
			
			// For transition profile A_l in A:
			for(int l=1;l<tp.getProfileSize();l++){
				boolean proper = tp.isProper(j, l);
				boolean empty = tp.isIntersectionEmpty(j, l);
				// If A_l is proper for A_j and their intersection is empty,
				// start tracking A_l from the initial profile.
				if(proper && empty){
					bs_succs.add(new BarState(tp.getInitialProfile(), l));
				}
			}
		}else{ // i > 0
			// Keep the tracked index l while the successor profile is not A_l.
			int l = bs_pred.getIndex();
			// While tracking l, only reaching A_l itself branches into two successors: a restart
			// at the initial profile and a continuation.
			if(l != j){
				bs_succs.add(new BarState(succ_profile, l));
			}else{ // if A_j = A_l, split it.
				// restart from the initial profile,
				bs_succs.add(new BarState(tp.getInitialProfile(), l));
				// and keep the successor as well.
				bs_succs.add(new BarState(succ_profile, l));
			}
		}
		
		return bs_succs;
	}
}
