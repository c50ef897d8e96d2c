/*
 * Searches for a state map between two automata that preserves structure: an isomorphism, where no
 * two states share a target, or a homomorphism, where they may. Entry points first reject pairs
 * whose label position, alphabet or acceptance class differ, and for isomorphism also state count.
 * They then pair each initial state of the first automaton with some initial state of the second.
 * Each state pairing checks type, initial status, label and acceptance, then recursively pairs
 * every outgoing transition and follows its target. The growing map, and for isomorphisms the set
 * of used targets, is copied before each tentative choice and written back only when everything
 * after it succeeds.
 */
package org.pelrenex.goal.core.aut;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.alt.AltState;
import org.pelrenex.goal.core.aut.fsa.FSAState;
import org.pelrenex.goal.core.aut.game.GameState;

public class Morphism {

	/**
	 * Runs the full search and discards the map it finds.
	 */
	public static boolean isIsomorphism(Automaton aut1, Automaton aut2){
		if(getIsomorphism(aut1, aut2) != null){
			return true;
		}
		return false;
	}
	
	public static Map<State, State> getIsomorphism(Automaton aut1, Automaton aut2){
		// All later steps read the completed transitions of these clones, not the transition
		// relations of the arguments.
		aut1 = aut1.clone();
		aut2 = aut2.clone();
		aut1.completeTransitions();
		aut2.completeTransitions();
		
		Acc<?> acc1 = aut1.getAcc();
		Acc<?> acc2 = aut2.getAcc();
		
		if(aut1.getLabelPosition() != aut2.getLabelPosition()){
			return null;
		}
		
		if(!OmegaUtil.hasSameAlphabet(aut1, aut2)){
			return null;
		}
		
		if(!acc1.getClass().equals(acc2.getClass())){
			return null;
		}
		
		// The search only ever maps states reachable from initial states, so this is the only
		// place total size is compared.
		if(aut1.getStateSize() != aut2.getStateSize()){
			return null;
		}
		
		Map<State, State> m = new HashMap<State, State>();
		StateSet mapped = new StateSet();
		StateSet inits1 = aut1.getInitialStates();
		StateSet inits2 = aut2.getInitialStates();
		// If the first automaton has no initial states, this returns true at once and the result
		// is an empty map rather than null.
		boolean allexists = isInitialIsomorphism(m, mapped, inits1, inits2);
		return allexists ? m : null;
	}
	
	/**
	 * Takes one initial state of inits1 and tries each initial state of inits2 as its partner,
	 * recursing on the rest. Each try works on copies of m and mapped, so a failed branch leaves
	 * the caller's map untouched. For example, with inits1 {p, q} and inits2 {x, y}: if p pairs
	 * with x, then q cannot also take x because x is in mapped, so q must take y.
	 */
	private static boolean isInitialIsomorphism(
			Map<State, State> m, 
			StateSet mapped,
			StateSet inits1,
			StateSet inits2){
		if(inits1.isEmpty()){
			return true;
		}
		// Cloned before pollFirst so the caller's set, still used by outer loops, keeps all its
		// states.
		inits1 = inits1.clone();
		State s1 = inits1.pollFirst();
		for(State s2 : inits2){
			Map<State, State> m2 = new HashMap<State, State>(m);
			StateSet mapped2 = new StateSet(mapped);
			boolean iso = isIsomorphism(m2, mapped2, s1, s2);
			if(iso){
				if(isInitialIsomorphism(m2, mapped2, inits1, inits2)){
					m.clear();
					m.putAll(m2);
					mapped.clear();
					mapped.addAll(mapped2);
					return true;
				}
			}
		}
		return false;
	}
	
	private static boolean isIsomorphism(
			Map<State, State> m, 
			StateSet mapped,
			State s1, 
			State s2){
		Automaton aut1 = s1.getAutomaton();
		Automaton aut2 = s2.getAutomaton();
		
		// Requires identical classes, so unlike the homomorphism search a State can never pair
		// with an FSAState here.
		if(!s1.getClass().equals(s2.getClass())){
			return false;
		}
		
		// A state already paired is consistent only with the very same partner (identity). This is
		// also what ends the recursion when transitions loop back to a visited state.
		if(m.containsKey(s1)){
			if(m.get(s1) == s2){
				return true;
			}
			return false;
		}
		
		// Keeps the map injective: a target already used by another state is refused.
		if(mapped.contains(s2)){
			return false;
		}
		
		if(!isTypeIsomorphism(s1, s2) ||
				!isInitialIsomorphism(s1, s2) ||
				!isLabelIsomorphism(s1, s2) ||
				!isAcceptingIsomorphism(s1, s2)){
			return false;
		}
		
		int num_trans1 = aut1.getTransitionsFromState(s1).length;
		int num_trans2 = aut2.getTransitionsFromState(s2).length;
		
		// The transition search below lets several transitions share one partner, so this
		// out-degree check is what ties the two counts together.
		if(num_trans1 != num_trans2){
			return false;
		}
		
		// Recorded before the transitions are explored, so a cycle back to s1 finds the pair
		// already in m.
		m.put(s1, s2);
		mapped.add(s2);
		
		TransitionSet trans1 = new TransitionSet(aut1.getTransitionsFromState(s1));
		TransitionSet trans2 = new TransitionSet(aut2.getTransitionsFromState(s2));
		boolean allexists = isIsomorphism(m, mapped, trans1, trans2);
		
		if(!allexists){
			// Undoes this pairing so the caller sees m and mapped as they were before the attempt.
			m.remove(s1);
			mapped.remove(s2);
		}
		
		return allexists;
	}
	
	/**
	 * Pairs the first remaining transition of trans1 with each candidate in trans2, using copies
	 * of the state, and recurses on the rest. trans2 is never shrunk, so two transitions may be
	 * matched to the same partner.
	 */
	private static boolean isIsomorphism(
			Map<State, State> m, 
			StateSet mapped,
			TransitionSet trans1,
			TransitionSet trans2){
		if(trans1.isEmpty()){
			return true;
		}
		
		trans1 = trans1.clone();
		Transition t1 = trans1.pollFirst();
		for(Transition t2 : trans2){
			Map<State, State> m2 = new HashMap<State, State>(m);
			StateSet mapped2 = new StateSet(mapped);
			boolean iso = isIsomorphism(m2, mapped2, t1, t2);
			if(iso){
				if(isIsomorphism(m2, mapped2, trans1, trans2)){
					m.clear();
					m.putAll(m2);
					mapped.clear();
					mapped.addAll(mapped2);
					return true;
				}
			}
		}
		return false;
	}
	
	private static boolean isIsomorphism(
			Map<State, State> m,
			StateSet mapped,
			Transition t1,
			Transition t2){
		// Short-circuit order makes the cheap label and acceptance checks run before the recursive
		// pairing of target states.
		if(isLabelIsomorphism(t1, t2) &&
				isAcceptingIsomorphism(t1, t2) &&
				isIsomorphism(m, mapped, t1.getToState(), t2.getToState())){
			return true;
		}
		return false;
	}
	
	/**
	 * State and FSAState count as one kind; AltState, AltConnector and GameState each match only
	 * themselves, and game states must also belong to the same player. Any pair not covered by
	 * these cases, including two known but different types, ends in the exception.
	 */
	private static boolean isTypeIsomorphism(State s1, State s2){
		@SuppressWarnings("rawtypes")
		Class cls1 = s1.getClass();
		@SuppressWarnings("rawtypes")
		Class cls2 = s2.getClass();
		//For FSA like automata
		if(cls1.equals(State.class) || cls1.equals(FSAState.class)){
			if(cls2.equals(State.class) || cls2.equals(FSAState.class)){
				return true;
			}
		}
		//For Alternating automata
		if(cls1.equals(AltState.class)){
			if(cls2.equals(AltState.class)){
				return true;
			}
		}
		if(cls1.equals(AltConnector.class)){
			if(cls2.equals(AltConnector.class)){
				return true;
			}
		}
		//For Game
		if(cls1.equals(GameState.class)){
			if(cls2.equals(GameState.class)){
				if(((GameState) s1).getPlayer() == ((GameState) s2).getPlayer()){
					return true;
				}
				return false;
			}
		}
	
		//The caller should be aware of this exception
		throw new IllegalArgumentException("One of the state type is unrecognized: " + cls1 + " or " + cls2 + ".");
		
	}
	
	private static boolean isInitialIsomorphism(State s1, State s2){
		// Both states must be initial in their own automaton, or neither.
		if(s1.getAutomaton().containsInitialState(s1) == s2.getAutomaton().containsInitialState(s2)){
			return true;
		}
		return false;
	}
	
	private static boolean isLabelIsomorphism(State s1, State s2){
		Automaton aut = s1.getAutomaton();
		// Only the first automaton's label position is read; the entry points have already
		// required both positions to be equal.
		if(aut.getLabelPosition() == Position.OnState){
			return s1.getLabel().equals(s2.getLabel());
		}
		return true;
	}
	
	private static boolean isLabelIsomorphism(Transition t1, Transition t2){
		Automaton aut = t1.getAutomaton();
		if(aut.getLabelPosition() == Position.OnTransition){
			return t1.getLabel().equals(t2.getLabel());
		}
		return true;
	}

	private static boolean isAcceptingIsomorphism(State s1, State s2){
		Automaton aut1 = s1.getAutomaton();
		Automaton aut2 = s2.getAutomaton();
		
		Acc<?> acc1 = aut1.getAcc();
		Acc<?> acc2 = aut2.getAcc();
		// Transition-based acceptance is checked per transition instead, so every state pair
		// passes here.
		if(acc1.getAcceptanceOn() == Position.OnTransition){
			return true;
		}
		boolean b = true;
		// Büchi-like conditions need equal membership. Indexed conditions need the same number of
		// sets and equal membership at each index. ParityAcc is an AbstractNGBWLikeAcc, so
		// parities must match exactly; e.g. parity 0 against parity 2 fails at index 0.
		if(acc1 instanceof AbstractNBWLikeAcc && acc2 instanceof AbstractNBWLikeAcc){
			AbstractNBWLikeAcc<?> a1 = (AbstractNBWLikeAcc<?>)acc1;
			AbstractNBWLikeAcc<?> a2 = (AbstractNBWLikeAcc<?>)acc2;
			b = (a1.contains(s1) == a2.contains(s2));
		}
		else if(acc1 instanceof AbstractNGBWLikeAcc && acc2 instanceof AbstractNGBWLikeAcc){
			AbstractNGBWLikeAcc<?> a1 = (AbstractNGBWLikeAcc<?>)acc1;
			AbstractNGBWLikeAcc<?> a2 = (AbstractNGBWLikeAcc<?>)acc2;
			if(a1.size() != a2.size()){
				return false;
			}
			for(int i = 0; i < a1.size(); i++){
				b = b && (a1.containsAt(s1, i) == a2.containsAt(s2, i));
			}
		}
		else if(acc1 instanceof AbstractNRWLikeAcc && acc1 instanceof AbstractNRWLikeAcc){
			AbstractNRWLikeAcc<?> a1 = (AbstractNRWLikeAcc<?>)acc1;
			AbstractNRWLikeAcc<?> a2 = (AbstractNRWLikeAcc<?>)acc2;
			if(a1.size() != a2.size()){
				return false;
			}
			for(int i = 0; i < a1.size(); i++){
				// Rabin-like pairs are compared on both sides at every index, so a state in the
				// left set of pair 1 needs a partner in that same left set.
				b = b && (a1.leftContainsAt(s1, i) == a2.leftContainsAt(s2, i))
					&& (a1.rightContainsAt(s1, i) == a2.rightContainsAt(s2, i));
			}
		}
		//In other case, the caller should be aware of this exception
		else{
			throw new IllegalArgumentException("One of the acceptance condition cannot be recognized: " + acc1.getClass() + " or " + acc2.getClass() + ".");
		}
		return b;
	}
	
	private static boolean isAcceptingIsomorphism(Transition t1, Transition t2){
		Automaton aut1 = t1.getAutomaton();
		Automaton aut2 = t2.getAutomaton();
		
		Acc<?> acc1 = aut1.getAcc();
		Acc<?> acc2 = aut2.getAcc();
		// Mirrors the state version: state-based acceptance makes every transition pair pass here.
		if(acc1.getAcceptanceOn() == Position.OnState){
			return true;
		}
		boolean b = true;
		// The same three families as for states, applied to transition sets.
		if(acc1 instanceof AbstractNTBWLikeAcc && acc2 instanceof AbstractNTBWLikeAcc){
			AbstractNTBWLikeAcc<?> a1 = (AbstractNTBWLikeAcc<?>)acc1;
			AbstractNTBWLikeAcc<?> a2 = (AbstractNTBWLikeAcc<?>)acc2;
			b = (a1.contains(t1) == a2.contains(t2));
		}
		else if(acc1 instanceof AbstractNTGBWLikeAcc && acc2 instanceof AbstractNTGBWLikeAcc){
			AbstractNTGBWLikeAcc<?> a1 = (AbstractNTGBWLikeAcc<?>)acc1;
			AbstractNTGBWLikeAcc<?> a2 = (AbstractNTGBWLikeAcc<?>)acc2;
			if(a1.size() != a2.size()){
				return false;
			}
			for(int i = 0; i < a1.size(); i++){
				b = b && (a1.containsAt(t1, i) == a2.containsAt(t2, i));
			}
		}
		else if(acc1 instanceof AbstractNTRWLikeAcc && acc1 instanceof AbstractNTRWLikeAcc){
			AbstractNTRWLikeAcc<?> a1 = (AbstractNTRWLikeAcc<?>)acc1;
			AbstractNTRWLikeAcc<?> a2 = (AbstractNTRWLikeAcc<?>)acc2;
			if(a1.size() != a2.size()){
				return false;
			}
			for(int i = 0; i < a1.size(); i++){
				b = b && (a1.leftContainsAt(t1, i) == a2.leftContainsAt(t2, i))
					&& (a1.rightContainsAt(t1, i) == a2.rightContainsAt(t2, i));
			}
		}
		else{
			throw new IllegalArgumentException("One of the acceptance condition cannot be recognized: " + acc1.getClass() + " or " + acc2.getClass() + ".");
		}
		return b;
	}
	
	
	/*************************************
	*          For Homomorphism          *
	*************************************/
	
	public static boolean isHomomorphism(Automaton aut1, Automaton aut2){
		if(getHomomorphism(aut1, aut2) != null){
			return true;
		}
		return false;
	}
	
	/**
	 * Same pre-checks as the isomorphism entry point except the state count, since a homomorphism
	 * may merge states.
	 */
	public static Map<State, State> getHomomorphism(Automaton aut1, Automaton aut2){
		aut1 = aut1.clone();
		aut2 = aut2.clone();
		aut1.completeTransitions();
		aut2.completeTransitions();
		
		Acc<?> acc1 = aut1.getAcc();
		Acc<?> acc2 = aut2.getAcc();
		
		if(aut1.getLabelPosition() != aut2.getLabelPosition()){
			return null;
		}
		
		if(!OmegaUtil.hasSameAlphabet(aut1, aut2)){
			return null;
		}
		
		if(!acc1.getClass().equals(acc2.getClass())){
			return null;
		}
		
		Map<State, State> m = new HashMap<State, State>();
		StateSet inits1 = aut1.getInitialStates();
		StateSet inits2 = aut2.getInitialStates();
		boolean allexists = isInitialHomomorphism(m, inits1, inits2);
		return allexists ? m : null;
	}
	
	/**
	 * No used-target set is kept, so two initial states may be sent to the same initial state of
	 * the second automaton.
	 */
	private static boolean isInitialHomomorphism(
			Map<State, State> m, 
			StateSet inits1,
			StateSet inits2){
		if(inits1.isEmpty()){
			return true;
		}
		inits1 = inits1.clone();
		State s1 = inits1.pollFirst();
		for(State s2 : inits2){
			Map<State, State> m2 = new HashMap<State, State>(m);
			boolean homo = isHomomorphism(m2, s1, s2);
			if(homo){
				if(isInitialHomomorphism(m2, inits1, inits2)){
					m.clear();
					m.putAll(m2);
					return true;
				}
			}
		}
		return false;
	}
	
	private static boolean isHomomorphism(
			Map<State, State> m, 
			State s1, 
			State s2){
		Automaton aut1 = s1.getAutomaton();
		Automaton aut2 = s2.getAutomaton();
		
		
		// Still a function: a state already paired must keep its existing partner.
		if(m.containsKey(s1)){
			if(m.get(s1) == s2){
				return true;
			}
			return false;
		}
		
		// There is no exact class comparison before this, so isTypeIsomorphism alone decides, and
		// a State paired with an FSAState is accepted.
		if(!isTypeIsomorphism(s1, s2) ||
				!isInitialIsomorphism(s1, s2) ||
				!isLabelIsomorphism(s1, s2) ||
				!isAcceptingIsomorphism(s1, s2)){
			return false;
		}
		
		// Recorded before recursing so cycles terminate at the containsKey check above.
		m.put(s1, s2);
		
		TransitionSet trans1 = new TransitionSet(aut1.getTransitionsFromState(s1));
		TransitionSet trans2 = new TransitionSet(aut2.getTransitionsFromState(s2));
		boolean allexists = isHomomorphism(m, trans1, trans2);
		
		if(!allexists){
			m.remove(s1);
		}
		
		return allexists;
	}
	
	/**
	 * Same backtracking as the isomorphism version, but without a used-target set, so partners may
	 * be shared by several transitions.
	 */
	private static boolean isHomomorphism(
			Map<State, State> m, 
			TransitionSet trans1,
			TransitionSet trans2){
		if(trans1.isEmpty()){
			return true;
		}
		
		trans1 = trans1.clone();
		Transition t1 = trans1.pollFirst();
		for(Transition t2 : trans2){
			Map<State, State> m2 = new HashMap<State, State>(m);
			boolean homo = isHomomorphism(m2, t1, t2);
			if(homo){
				if(isHomomorphism(m2, trans1, trans2)){
					m.clear();
					m.putAll(m2);
					return true;
				}
			}
		}
		return false;
	}
	
	
	private static boolean isHomomorphism(
			Map<State, State> m,
			Transition t1,
			Transition t2){
		// Labels and acceptance must match exactly; only the target states are followed with the
		// non-injective pairing.
		if(isLabelIsomorphism(t1, t2) &&
				isAcceptingIsomorphism(t1, t2) &&
				isHomomorphism(m, t1.getToState(), t2.getToState())){
			return true;
		}
		return false;
	}

}
