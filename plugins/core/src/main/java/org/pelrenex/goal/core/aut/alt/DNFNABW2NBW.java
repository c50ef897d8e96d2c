/*
 * Converts an alternating Büchi automaton whose transitions are in disjunctive normal form into a
 * nondeterministic Büchi automaton through a subset-and-obligation construction. Each result state
 * stands for a pair (S, O): S is the conjunction of active alternating states, and O is the part
 * of S that still owes a visit to an accepting state. A result state is accepting exactly when O
 * is empty. convert() checks and clones the input and builds the initial pair; expand() then
 * explores reachable pairs depth first, calling getSuccessors for each symbol. The instance fields
 * hold the data of one conversion, and each convert call overwrites them.
 */
package org.pelrenex.goal.core.aut.alt;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.StateReducer;
import org.pelrenex.goal.core.util.BinaryMap;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Sets;

/**
 * This class is a DFS-based state space generation converting alternating
 * Buchi word automata in DNF into nondeterministic Buchi word automata.
 */
public class DNFNABW2NBW extends AbstractAlgorithm implements Conversion<AltAutomaton, FSA> {

	private AltAutomaton alt = null;
	private BuchiAcc aacc = null;
	private FSA aut = null;
	private BuchiAcc acc = null;
	
	/**
	 * Maps each (S, O) pair to its result state; it acts as the search's visited set and
	 * guarantees one state per pair.
	 */
	private BinaryMap<StateSet, StateSet, State> map = null;
	
	public static final String O_REDUCE_STATES = "DNFNABW2NBWReduceStates";
	static{
		Preference.setDefault(O_REDUCE_STATES, true);
	}
	
	public DNFNABW2NBW(){}
	
	public DNFNABW2NBW(Properties options){
		super(options);
	}
	
	private boolean hasState(StateSet S, StateSet O){
		return map.contains(S, O);
	}
	
	/**
	 * Returns the state for (S, O) and creates it on first request. A new state is labelled "(S,
	 * O)" and is made accepting when O is empty, so the initial pair (init, {}) starts out
	 * accepting.
	 */
	private State getState(StateSet S, StateSet O){
		State s = map.get(S, O);
		if(s == null){
			s = aut.createState();
			s.setDescription(new StringBuilder()
					.append("(").append(S).append(", ")
					.append(O).append(")")
					.toString());
			if(O.isEmpty()){
				acc.add(s);
			}
			map.put(S, O, s);
		}
		return s;
	}
	
	@Override
	public FSA convert(AltAutomaton aa) {
		if(!OmegaUtil.isDNFAltAutomaton(aa) || !OmegaUtil.isNABW(aa)){
			throw new IllegalArgumentException(
					Message.onlyForAlternatingAutomaton(AltStyle.DNF, BuchiAcc.class));
		}
		
		// The steps below add a symbol, complete transitions and may merge initial states, so they
		// run on a clone and leave the caller's automaton unchanged.
		this.alt = aa.clone();
		map = new BinaryMap<StateSet, StateSet, State>();
		this.aacc = (BuchiAcc) this.alt.getAcc();
		
		boolean auxiliary = false;
		// With no atomic propositions, a placeholder proposition aux is added for the
		// construction; it is contracted from the result before returning.
		if(alt.getAtomicPropositions().length == 0){
			auxiliary = true;
			alt.expandAlphabet("aux");
		}
		String[] props = alt.getAtomicPropositions();
		
		alt.completeTransitions();
		
		aut = new FSA(aa.getAlphabetType(), aa.getLabelPosition());
		aut.expandAlphabet(props);
		acc = new BuchiAcc();
		aut.setAcc(acc);
		
		// When the input has more than one initial state, they are merged in the clone before the
		// initial pair is read from the clone's initial states.
		if(aa.getInitialStates().size() > 1){
			OmegaUtil.mergeInitialStates(alt);
		}
		StateSet init_S = alt.getInitialStates();
		StateSet init_O = new StateSet();
		aut.addInitialState(getState(init_S, init_O));
		
		expand(init_S, init_O);
		
		if(auxiliary){
			aut.contractAlphabet("aux");
		}
		
		// Reduction is on by default through the static preference and runs the state reducer's
		// unreachable and dead passes on the result.
		if(getOptions().getPropertyAsBoolean(O_REDUCE_STATES)){
			StateReducer.removeUnreachable(aut);
			StateReducer.removeDead(aut);
		}
		
		return aut;
	}

	/**
	 * A pair is pushed only when it has no state yet, and getState creates that state right away,
	 * so each pair is pushed at most once. The transition from pred is still added on every
	 * discovery, including to pairs already known.
	 */
	private void expand(StateSet init_S, StateSet init_O) {
		Stack<Pair<StateSet, StateSet>> stack = new Stack<Pair<StateSet,StateSet>>();
		stack.push(Pair.create(init_S, init_O));
		
		String[] alphabet = alt.getAlphabet();
		
		while(!stack.isEmpty()){
			Pair<StateSet, StateSet> pred_pair = stack.pop();
			StateSet pred_S = pred_pair.getLeft();
			StateSet pred_O = pred_pair.getRight();
			State pred = getState(pred_S, pred_O);
			
			for(String symbol : alphabet){
				Set<Pair<StateSet, StateSet>> pairs = 
						getSuccessors(pred_S, pred_O, symbol);
				for(Pair<StateSet, StateSet> succ_pair : pairs){
					StateSet succ_S = succ_pair.getLeft();
					StateSet succ_O = succ_pair.getRight();
					if(!hasState(succ_S, succ_O)){
						stack.push(Pair.create(succ_S, succ_O));
					}
					State succ = getState(succ_S, succ_O);
					aut.createTransition(pred, succ, symbol);
				}
			}
		}
	}
	
	/**
	 * The conjunction of states that a set of successors stands for, with states implied by
	 * others dropped; this conversion keeps the set as it is.
	 */
	protected StateSet reduce(StateSet set) {
		return set;
	}
	
	/**
	 * For each conjunctive successor set of S: if O is empty, a new round of obligations starts,
	 * and O becomes the successor set minus accepting states. Otherwise, each successor choice for
	 * O that lies inside the full S successor yields a new O. Example: S successor {p,r} with r
	 * accepting and O empty gives ({p,r},{p}).
	 */
	private Set<Pair<StateSet, StateSet>> getSuccessors(StateSet pred_S,
			StateSet pred_O, String symbol) {
		Set<Pair<StateSet, StateSet>> sets =
			new HashSet<Pair<StateSet, StateSet>>();
		
		Set<StateSet> succ_Ss = alt.getAltSuccessors(pred_S, symbol);
		for(StateSet succ_S : succ_Ss){
			StateSet full_S = succ_S;
			succ_S = reduce(succ_S);
			if(pred_O.isEmpty()){
				StateSet succ_O = Sets.subtract(succ_S, aacc.get());
				sets.add(Pair.create(succ_S, succ_O));
			}else{
				Set<StateSet> succ_Os = alt.getAltSuccessors(pred_O, symbol);
				for(StateSet succ_O : succ_Os){
					// Only O choices contained in the unreduced S successor count, so obligations
					// follow the same choices S made.
					if(full_S.containsAll(succ_O)){
						succ_O = Sets.subtract(succ_O, aacc.get());
						// Keeps O a subset of the reduced S, so states dropped by reduce also drop
						// their obligations.
						succ_O.retainAll(succ_S);
						sets.add(Pair.create(succ_S, succ_O));
					}
				}
			}
		}
		return sets;
	}

}
