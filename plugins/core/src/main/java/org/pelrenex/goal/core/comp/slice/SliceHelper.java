/*
 * Provides the shared machinery for slice constructions over a source Büchi automaton, while
 * subclasses supply the initial slices, the successors, acceptance and transition pruning.
 * Successor lookups go through a map from state to label text to target states, which is built on
 * the first lookup. getSliceElementSuccessor splits the successors of one element into accepting
 * and non-accepting sets. Clean-up passes rewrite a slice's element list in place: each state is
 * left in only the first element holding it, empty elements are dropped, and adjacent elements
 * with the same Zero or Star decoration are merged. crossAppend forms every combination of two
 * lists of element sequences.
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
	/**
	 * Its acceptance condition is cast to BuchiAcc when successors are split, so it must be a
	 * Büchi automaton.
	 */
	protected FSA source_automaton;
	
	/**
	 * source state -> transition label text -> target states. Filled by
	 * buildSourceSuccessorMap on the first lookup.
	 */
	private Map<State, Map<String, StateSet>> source_successor_map =
		new HashMap<State, Map<String, StateSet>>();
	
	public SliceHelper(FSA a){
		source_automaton = a;
	}
	
	/**
	 * Transitions with the same source and label text share one target set, so duplicate targets
	 * collapse.
	 */
	protected void buildSourceSuccessorMap(){
		for(State s: source_automaton.getStates()){
			for(Transition tran: source_automaton.getTransitionsFromState(s)){
				Map<String, StateSet> map = source_successor_map.get(s);
				if(map == null){
					map = new HashMap<String, StateSet>();
					source_successor_map.put(s, map);
				}
				// Keys are the label's text, so a symbol passed to a lookup must match that text
				// exactly.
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
	
	protected abstract boolean isUnnecessaryTransition(S pred, S succ);
	
	protected abstract boolean isAcceptingState(S state);
	
	protected abstract Set<S> getSliceSuccessors(S slice, String symbol);

	/**
	 * Combines each right list with each left list, where each result is the left list's elements
	 * followed by the right list's, all cloned; for example, left [[a],[b]] and right [[c]] give
	 * [[a,c],[b,c]]. An empty right returns leftElements itself, and an empty left has one empty
	 * list added to the caller's list, so the result is a clone of each right list.
	 */
	protected static List<List<SliceElement>> crossAppend(
			List<List<SliceElement>> leftElements,
			List<List<SliceElement>> rightElements) {
		List<List<SliceElement>> ret = null;
		
		if(rightElements.size() != 0){
			ret = new ArrayList<List<SliceElement>>();
			if(leftElements.size() == 0){
				leftElements.add(new ArrayList<SliceElement>());
			}
			for(List<SliceElement> second : rightElements) {
				for(List<SliceElement> first : leftElements) {
					List<SliceElement> tmp = new ArrayList<SliceElement>();
					for(SliceElement e : first) {
						tmp.add(e.clone());
					}
					for(SliceElement e : second) {
						tmp.add(e.clone());
					}
					ret.add(tmp);
				}
			}
		}else{
			ret = leftElements;
		}
		
		return ret;
	}

	private StateSet getSourceSuccessors(State state, String symbol){
		StateSet set = null;
		if (source_successor_map.isEmpty()) {
			buildSourceSuccessorMap();
		}
		Map<String, StateSet> map = source_successor_map.get(state);
		// An unknown state or symbol yields a new empty set instead of null, while a known pair
		// returns the set stored in the map.
		if(map == null || map.get(symbol) == null){
			set = new StateSet();
		}else{
			set = map.get(symbol);
		}
		return set;
	}
	
	/**
	 * Get the successors of an element.
	 * This function only computes for one element in a slice.
	 * @param e the slice element
	 * @param symbol the input symbol
	 * @return a pair of state sets (stateSet1, stateSet2), where stateSet1 holds
	 * the accepting successors and stateSet2 the non-accepting ones.
	 * The union of stateSet1 and stateSet2 will be the successor of the element.
	 */
	protected Pair<StateSet, StateSet> getSliceElementSuccessor(SliceElement e, String symbol){
		StateSet acceptingSuccessors = new StateSet();
		StateSet nonAcceptingSuccessors = new StateSet();
		
		BuchiAcc acc = (BuchiAcc)source_automaton.getAcc();
		// The element's successors are the union over all of its states, split by membership in
		// the Büchi acceptance set.
		for(State predState: e.getStates()){
			for(State succState : getSourceSuccessors(predState, symbol)){
				if(acc.contains(succState)){
					acceptingSuccessors.add(succState);
				}else{
					nonAcceptingSuccessors.add(succState);
				}
			}
		}
		
		return Pair.create(acceptingSuccessors, nonAcceptingSuccessors);
	}
		
	/**
	 * Each state is kept only in the earliest element that holds it; for example, [{p,q},{q,r}]
	 * becomes [{p,q},{r}]. Looping over an array copy of the states means removals do not disturb
	 * the iteration.
	 */
	protected void reduceRedundancy(SliceVW slice){
		for(int i = 0; i < slice.getSliceElements().size(); i++) {
			SliceElement e = slice.getSliceElements().get(i);
			for(State s: e.getStates().toArray(new State[0])) {
				for(int j = 0; j < i; j++) {
					if(slice.getSliceElements().get(j).getStates().contains(s)) {
						e.getStates().remove(s);
					}
				}
			}
		}
	}
	
	protected void reduceEmptySet(S slice){
		// The loop runs over an array copy, so elements can be removed from the live list during
		// it.
		for(SliceElement e: slice.getSliceElements().toArray(new SliceElement[0])){
			if(e.getStates().isEmpty()) {
	        	slice.getSliceElements().remove(e);
	        }
		}
	}
	
	protected boolean canMerge(SliceElement left, SliceElement right) {
		Decoration leftDecoration = left.getDecoration();
		Decoration rightDecoration = right.getDecoration();
		// Merging requires equal decorations, and only Zero or Star qualify.
		if(leftDecoration == rightDecoration &&
			(leftDecoration == Decoration.Zero ||
					leftDecoration == Decoration.Star)) {
			return true;
		}
		return false;
	}
	
	protected void mergeAdjacentSets(S slice) {
		SliceElement pred = null;
		for(SliceElement succ : slice.getSliceElements().toArray(new SliceElement[0])) {
			// After a merge, pred stays on the surviving element, so a run of three Star elements
			// folds entirely into the first; any other pair moves pred forward.
			if(pred != null && canMerge(pred, succ)) {
				pred.getStates().addAll(succ.getStates());
				slice.getSliceElements().remove(succ);
			}else{
				pred = succ;
			}
		}
	}
}
