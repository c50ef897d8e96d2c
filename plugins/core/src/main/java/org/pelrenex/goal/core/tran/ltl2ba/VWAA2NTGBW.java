/*
 * Builds a transition-based generalized Büchi automaton from an alternating automaton with
 * co-Büchi acceptance, where each new state stands for a set of alternating states. vwaa2ntgbw
 * stores the input, creates the state for the set of initial states and calls createNewTransition.
 * For each symbol, createNewTransition conjoins the members' alternative successors, adds one
 * transition per resulting set and recurses into sets not yet processed. setFinal sorts each new
 * transition into one transition set per final state of the input, and these sets become the
 * acceptance condition; the finished automaton is then reduced by mergeState.
 */
package org.pelrenex.goal.core.tran.ltl2ba;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.aut.alt.AltConnector;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.FSATransition;

public class VWAA2NTGBW {

	/**
	 * Each set of alternating states maps to one automaton state, so a set reached twice reuses
	 * its state.
	 */
	HashMap<StateSet,State> aastSet2state = null;
	/**
	 * Sets whose outgoing transitions were already built; a set is marked before it is explored so
	 * cycles terminate.
	 */
	HashSet<StateSet> processedState = null;
	/**
	 * One transition set per final state of the input; each one becomes an acceptance set.
	 */
	HashMap<State,TransitionSet> acc = null;
	/**
	 * Input automaton, assigned in vwaa2ntgbw before createNewTransition and setFinal read it.
	 */
	AltAutomaton vwaa = null;
	/**
	 * 构造器，创建对象成员变量空间
	 */
	public VWAA2NTGBW(){
		aastSet2state = new HashMap<StateSet,State>();
		processedState = new HashSet<StateSet>();
		acc = new HashMap<State,TransitionSet>();
		vwaa = null;
	}
	
	/**
	 * 将vwaa转化成等价的non-deterministic tgba
	 * @param vwaa
	 */
	public FSA vwaa2ntgbw(AltAutomaton vwaa)throws IllegalArgumentException{
		// setFinal casts the acceptance condition to CoBuchiAcc, so other kinds are rejected here.
		if (!(vwaa.getAcc() instanceof CoBuchiAcc)) {
			throw new IllegalArgumentException(Message.onlyForAutomata(CoBuchiAcc.class));
		}
		
		this.vwaa = vwaa;
		
		FSA tgba = new FSA(vwaa.getAlphabetType(),vwaa.getLabelPosition()); 
		tgba.expandAlphabet(vwaa.getAtomicPropositions());
		TGeneralizedBuchiAcc tgbaACC = new TGeneralizedBuchiAcc();
		tgba.setAcc(tgbaACC);
		
		StateSet initSet = new StateSet();
		initSet.addAll(vwaa.getInitialStates());
		State init = tgba.createState();
		init.setLabel(getLabel(initSet));		
		tgba.addInitialState(init);
		aastSet2state.put(initSet, init);
		tgba = createNewTransition(initSet, tgba, init);
		// acc has an entry for every final state once any transition has been created.
		Iterator<TransitionSet> itr = acc.values().iterator();
		while (itr.hasNext()){
			tgbaACC.add(itr.next());
		}
		// With no acceptance sets, all transitions go into a single set, so every infinite run is
		// accepting.
		if (tgbaACC.size() == 0){
			TransitionSet set = new TransitionSet();
			set.addAll(Arrays.asList(tgba.getTransitions()));
			tgbaACC.add(set);
		}
		tgba.completeTransitions();
		this.mergeState(tgba);
		
		return tgba;
	}
		
	
	
	/**
	 * merge the state if they are equivalent
	 * @param tgba
	 */
	private void mergeState(FSA tgba){
		String[] alphabet = tgba.getAlphabet();
		
		//if tgba is still reduceable, then call this function recursively
		boolean isDone = false;
		
		State[] stSet = tgba.getStates();
		merge:
		for (int i = 0; i < stSet.length; i++){
			// Only pairs with j after i are tried, so each pair is tested once per pass.
			for (int j = i+1; j < stSet.length; j++ ){
				boolean equalNew = true;
				State s1 = stSet[i];
				State s2 = stSet[j];
				
				// check if s1 and s2 are equivalent
				// check the successor
				for (String ch : alphabet){
					// Successors are compared letter by letter as sets, ignoring order and
					// duplicates.
					Set<State> st1 = new HashSet<State>(tgba.getSuccessors(s1, ch));
					Set<State> st2 = new HashSet<State>(tgba.getSuccessors(s2, ch));
					if (!st1.containsAll(st2) || !st2.containsAll(st1)){
						equalNew = false;
						break;
					}				
				}
				if (!equalNew){
					continue;
				}
				
				// check the acc filed
				Transition[] tran1 = tgba.getTransitionsFromState(s1);
				Transition[] tran2 = tgba.getTransitionsFromState(s2);
				TGeneralizedBuchiAcc accSet = (TGeneralizedBuchiAcc)tgba.getAcc();
				// For each transition of s1, the first transition of s2 with the same label and
				// the same target object must lie in exactly the same acceptance sets.
				out1:for (Transition t1 : tran1){
					for (Transition t2 : tran2){
						if (((FSATransition)t1).getLabel().equals(((FSATransition)t2).getLabel()) && 
							t1.getToState() == t2.getToState()){							
							for (TransitionSet single : accSet.get()){
								if (single.contains(t1)){
									if (!single.contains(t2)){
										equalNew = false;
										break out1;
									}
								}else{
									if (single.contains(t2)){
										equalNew = false;
										break out1;
									}
								}
							}
							// only the first matching transition of s2 is compared
							break;
						}
					}
				}
				if (!equalNew){
					continue;
				}
				
				
				// if s1 and s2 are equivalent, then merge s2 into s1
				// copy transitions to s2 to s1
				for (Transition t : tgba.getTransitionsToState(s2)){
					Transition oldT = t;
					t = tgba.createTransition(t.getFromState(), s1, t.getLabel());
					
					// copy information to TransitionSet in tgba
					for (TransitionSet single : accSet.get()){
						if (single.contains(oldT)){
							single.add(t);
						}
					}
				}
				
				// remove s2 from automaton
				tgba.removeState(s2);
				
				// a merge happened, so run again on the states that are left
				if (!isDone){
					isDone = true;
				}
				// After a merge the state array is stale, so the scan stops and the method calls
				// itself on the reduced automaton until a pass merges nothing.
				break merge;
			}
		}
		
		if (isDone){
			mergeState(tgba);
		}
	}
	
	private FSA createNewTransition(StateSet stateSet,FSA tgba,State from){
		processedState.add(stateSet);
		vwaa.completeTransitions();
		//check all the input character
		HashSet<String> symbols = new HashSet<String>(Arrays.asList(vwaa.getAlphabet()));
		Iterator<String> symbolsIter = symbols.iterator();
		while (symbolsIter.hasNext()){
			Set<StateSet> succ  = new HashSet<StateSet>();
			String singleSymbol = symbolsIter.next();
			Iterator<State> stateIter = stateSet.iterator();
			boolean first = true;
			while (stateIter.hasNext()){	
					
				State aaFrom = stateIter.next();
				// The successors of the set are the conjunction of each member's alternative
				// successors; an empty set yields no successors.
				if (first){
					succ = vwaa.getAltSuccessors(aaFrom, singleSymbol);
					first = false;
				}else{
					succ = this.conjunct(succ, vwaa.getAltSuccessors(aaFrom, singleSymbol));	
				}
			}
			
			
			Iterator<StateSet> succIter = succ.iterator();
			while (succIter.hasNext()){				
				StateSet succSet = succIter.next();
				State to = null;
				if (!aastSet2state.containsKey(succSet)){
					to = tgba.createState();
					to.setLabel(getLabel(succSet));
					aastSet2state.put(succSet, to);
				}else{
					to = aastSet2state.get(succSet);
				}
				
				FSATransition newTran = tgba.createTransition(from, to, singleSymbol);			
				// check simplification of automata VWAA2TGBA
				StringTokenizer tokenizer = new StringTokenizer(singleSymbol,  " ");
				HashSet<String> symbolSet = new HashSet<String>();
				while (tokenizer.hasMoreElements()){
					symbolSet.add(tokenizer.nextToken());
				}
				setFinal(newTran,singleSymbol,succSet);
				boolean isSimplify = true;
				for (Transition tran:tgba.getTransitionsFromState(from)){				
					// The new transition is dropped when another transition from the same state
					// reaches the same target with literals that all occur in this symbol, unless
					// the new one lies in an acceptance set that the other lacks.
					if (tran != newTran && symbolSet.containsAll(tran.getLiterals()) && tran.getToState() == to ){
						for (TransitionSet tranSet : acc.values()){
							if (tranSet.contains(newTran) && !tranSet.contains(tran)){
								isSimplify = false;
							}
						}
						if (isSimplify){
							tgba.removeTransition(newTran);
							break;
						}
					}				
				}				
				// A copy of the set is passed to the recursive call.
				if (!processedState.contains(succSet)){		
					StateSet set = new StateSet();
					set.addAll(succSet);
					createNewTransition(set, tgba, to);
				}
			}
		}			
		return tgba;	
	}
	

	/**
	 * For each final state f of the input, the transition joins f's set when the target set lacks
	 * f, or when some alternative successor set of f on this symbol omits f and is contained in
	 * the target set.
	 */
	private void setFinal(FSATransition newTran,String singleSymbol,StateSet toSet){
		HashSet<State> finalofVWAA = new HashSet<State>(((CoBuchiAcc)vwaa.getAcc()).get());
		Iterator<State> finalIter = finalofVWAA.iterator();
		while (finalIter.hasNext()){
			// check if state in final state set of vwaa is satisfied
			State afinalSt = finalIter.next();
			
			// The entry is created even when nothing is added, which gives every final state an
			// acceptance set.
			if (!acc.containsKey(afinalSt)){
				acc.put(afinalSt, new TransitionSet());
			}			
			if ((!toSet.contains(afinalSt)) && !(acc.get(afinalSt).contains(newTran))){
				acc.get(afinalSt).add(newTran);
			}

			Set<StateSet> succ = vwaa.getAltSuccessors(afinalSt, singleSymbol);
			Iterator<StateSet> succSetIter = succ.iterator();
			
			while(succSetIter.hasNext()){
				StateSet stateSet = succSetIter.next();
				
				if (!acc.containsKey(afinalSt)){
					acc.put(afinalSt, new TransitionSet());
				}
				if (!stateSet.contains(afinalSt) &&
						toSet.containsAll(stateSet) &&
						!(acc.get(afinalSt).contains(newTran))){
					acc.get(afinalSt).add(newTran);
				}
			}
		}
	}




	/**
	 * perform the operation A \wedge B of And-state set A and B
	 */
	private HashSet<StateSet> conjunct(Set<StateSet> first, Set<StateSet> second) {
		HashSet<StateSet> result = new HashSet<StateSet>();
		// An empty operand gives an empty result.
		if(first.size()==0 || second.size()==0)
			return result;
		
		// Each pair of sets is unioned, so {{a},{b}} and {{c}} give {{a,c},{b,c}}, and equal
		// unions collapse in the result.
		Iterator<StateSet> firstIter = first.iterator();
		while (firstIter.hasNext()){
			StateSet elementFirst = firstIter.next();
			Iterator<StateSet> secondIter = second.iterator();
			while (secondIter.hasNext()){
				Set<State> elementSecond = secondIter.next();
				StateSet newElement = new StateSet();
				newElement.addAll(elementFirst);
				newElement.addAll(elementSecond);				
				result.add(newElement);
			}	
		}
		return result;
	}
	
	private String getLabel(StateSet stateSet){
		String result = "";
		Iterator<State> stIter = stateSet.iterator();
		boolean commaflag = false;
		while (stIter.hasNext()){
			State st = stIter.next();
			// Connector states are left out of the label, and the rest are joined with commas.
			if (st instanceof AltConnector){	
				continue;
			}
			if (commaflag){
				result = result+", "+st.getDisplayName();				
			}else{
				result =st.getDisplayName();
				commaflag = true;
			}
		}
		return result;
	}
}
