/*
 * Base for slice helpers over one source Büchi automaton. The constructor indexes every source
 * transition into a map from state and label to successor states, and subclasses define the
 * initial slices, slice successors, acceptance and transition pruning on top of it. The protected
 * utilities split successors by acceptance and normalize a slice's element list in place: states
 * repeated from an earlier element are removed, empty elements are dropped, and adjacent elements
 * decorated alike with Zero or Star are merged.
 */
package org.pelrenex.goal.core.comp.slice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.Pair;

public abstract class SliceHelper<S extends SliceVW> {

	protected FSA source_automaton;

	/**
	 * Keys are the toString of transition labels, so lookups must use the same string form of a
	 * symbol.
	 */
	private Map<State, Map<String, StateSet>> source_successor_map = 
		new HashMap<State, Map<String,StateSet>>();
	
	public SliceHelper(FSA automaton){
		this.source_automaton = automaton;
		for(State s : source_automaton.getStates()){
			for(Transition tran : source_automaton.getTransitionsFromState(s)){
				Map<String, StateSet> map = 
					source_successor_map.get(s);
				if(map == null){
					map = new HashMap<String, StateSet>();
					source_successor_map.put(s, map);
				}
				StateSet set = map.get(tran.getLabel().toString());
				if(set == null){
					set = new StateSet();
					map.put(tran.getLabel().toString(), set);
				}
				set.add(tran.getToState());
			}
		}
	}
	
	protected abstract boolean isCompleteTransitions();
	
	protected abstract S[] createInitialSlices();
	
	protected abstract boolean isUnnecessaryTransition(S from, S to);
	
	protected abstract boolean isAcceptingState(S slice);
	protected abstract Set<S> getSliceSuccessors(S slice, String symbol);
	
	/**
	 * If elements2 is empty, elements1 itself is returned. Otherwise each list of elements2 is
	 * joined after each list of elements1, with every element cloned. An empty elements1 first
	 * gets one empty list added to the caller's list. Example: elements1=[[a],[b]],
	 * elements2=[[c]] gives [[a,c],[b,c]].
	 */
	protected static List<List<SliceElement>> crossAppend(
			List<List<SliceElement>> elements1, List<List<SliceElement>> elements2){
		
		List<List<SliceElement>> ret = null;
		if(elements2.size() == 0){
			ret = elements1;
		} else {
			ret = new ArrayList<List<SliceElement>>();
			if(elements1.size() == 0){
				elements1.add(new ArrayList<SliceElement>());
			}
			for(List<SliceElement> E2 : elements2){
				for(List<SliceElement> E1 : elements1){

					List<SliceElement> tmp = new ArrayList<SliceElement>();
					for(SliceElement e : E1){
						tmp.add(e.clone());
					}
					for(SliceElement e : E2){
						tmp.add(e.clone());
					}
					ret.add(tmp);
				}
			}
		}
		return ret;
	}
	
	/**
	 * An unknown state or label yields a new empty set, never null.
	 */
	private StateSet getSourceSuccessors(State s, String a){
		
		StateSet set = null;
		Map<String, StateSet> map = 
			source_successor_map.get(s);
		if(map == null || map.get(a) == null){
			set = new StateSet();
		} else {
			set = map.get(a);
		}
		return set;
	}
	
	/**
	 * Left holds successors inside the Büchi accepting set, right all others; the cast requires
	 * the source to use Büchi acceptance.
	 */
	protected Pair<StateSet, StateSet> getSliceElementSuccessor(SliceElement e, String a){
		StateSet set1 = new StateSet();
		StateSet set2 = new StateSet();
		
		BuchiAcc acc = (BuchiAcc) source_automaton.getAcc();
		for(State pred_state : e.getStates()){
			for(State succ_state : getSourceSuccessors(pred_state, a)){
				if(acc.contains(succ_state)){
					set1.add(succ_state);
				} else {
					set2.add(succ_state);
				}
					
			}
		}
		return new Pair<StateSet, StateSet>(set1, set2);
		
	}
	
	/**
	 * Each state is kept only in the leftmost element holding it, e.g. [{p,q},{q,r}] becomes
	 * [{p,q},{r}]; the states are looped over as an array copy so removing them is allowed.
	 */
	protected void reduceRedundancy(SliceVW slice){
		
		for(int i = 0; i < slice.getSliceElements().size(); i++){
			SliceElement e = slice.getSliceElements().get(i);
			for(State s : e.getStates().toArray(new State[0])){
				for(int j = 0; j < i; j++){
					if(slice.getSliceElements().get(j).getStates().contains(s)){
						e.getStates().remove(s);
					}
				}
			}
		}
	}
	
	protected void reduceEmptySet(S slice){
		for(SliceElement e : slice.getSliceElements().toArray(new SliceElement[0])){
			
			if(e.getStates().isEmpty()){
				slice.getSliceElements().remove(e);
			}
		}
	}
	
	protected boolean canMerge(SliceElement left, SliceElement right){
		Decoration guess1 = left.getDecoration();
		Decoration guess2 = right.getDecoration();
		if(guess1 == guess2){
			if(guess1 == Decoration.Zero || guess1 == Decoration.Star){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * pred stays the target while merges succeed, so a run of elements {p},{q},{r} all decorated
	 * Zero collapses into the first as {p,q,r}.
	 */
	protected void mergeAdjacentSets(S slice){

		SliceElement pred = null;
		for(SliceElement succ : slice.getSliceElements().toArray(new SliceElement[0])){
			if(pred == null){
				pred = succ; 
			} else if(canMerge(pred, succ)){
				pred.getStates().addAll(succ.getStates());
				slice.getSliceElements().remove(succ);
			} else {
				pred = succ;
			}
		}
	}
}
