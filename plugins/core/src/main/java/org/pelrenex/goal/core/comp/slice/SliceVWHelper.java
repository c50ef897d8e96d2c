/*
 * Supplies the SliceHelper hooks for a slice-based construction over an FSA, where each slice is
 * an ordered list of state-set elements, each carrying a decoration (One, Star, Zero or
 * Uninitialized). A successor is built in two phases: getUndecoratedSuccessor turns every element
 * into a pair of Uninitialized successor elements, and decorateSliceElements then assigns
 * decorations to each pair from the predecessor element's decoration. The options object decides
 * how Uninitialized elements are guessed and whether adjacent sets are merged afterwards. Slices
 * that are reset slices and decorated count as accepting.
 */
package org.pelrenex.goal.core.comp.slice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Pair;

public class SliceVWHelper extends SliceHelper<SliceVW> {
	/**
	 * Read during successor computation for the enhanced-guessing and merge-adjacent switches.
	 */
	private SliceVWOptions options;
	
	public SliceVWHelper(FSA aut, SliceVWOptions opt) {
		super(aut);
		options = opt;
	}

	@Override
	protected boolean isCompleteTransitions() {
		return false;
	}

	@Override
	protected SliceVW[] createInitialSlices() {
		// The single initial slice holds the initial states as one Uninitialized element, so
		// decoration is first guessed on the first step.
		SliceVW init_slice = new SliceVW(source_automaton);
		init_slice.getSliceElements().add(new SliceElement(new StateSet(
				source_automaton.getInitialStates()), Decoration.Uninitialized));
		return new SliceVW[] { init_slice };
	}

	@Override
	protected boolean isUnnecessaryTransition(SliceVW pred, SliceVW succ) {
		// Becomes true as soon as any successor element is One or Uninitialized, so cond2 below
		// only fires when every element is Star or Zero.
		boolean has_one_or_uninitialized = false;
		for (SliceElement e : succ.getSliceElements() ) {
			has_one_or_uninitialized = has_one_or_uninitialized || 
					e.getDecoration() == Decoration.One ||
					e.getDecoration() == Decoration.Uninitialized;
		}
		// A decorated, non-empty predecessor whose successor has no elements at all gives an
		// unnecessary transition.
		boolean cond1 = pred.isDecorated() && !pred.getSliceElements().isEmpty()
				&& succ.getSliceElements().isEmpty();
		// A decorated, non-empty successor in which no element is One or Uninitialized is also
		// unnecessary; for example, elements decorated Star and Zero only.
		boolean cond2 = !succ.getSliceElements().isEmpty() && 
				succ.isDecorated() &&	!has_one_or_uninitialized;
		
		if(cond1 || cond2){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	protected boolean isAcceptingState(SliceVW slice) {
		// Both conditions are needed: an undecorated reset slice is not accepting.
		if(slice.isResetSlice() && slice.isDecorated()) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Predecessor element i is decorated together with the successor elements at 2i and 2i+1, the
	 * positions where getUndecoratedSuccessor appends them. Each element's list of choices is
	 * combined through crossAppend with the lists built so far, and each resulting list becomes
	 * one successor slice.
	 */
	private Set<SliceVW> decorateSliceElements(SliceVW pred_slice, SliceVW succ_slice){
		List<List<SliceElement>> decorated_elements = 
				new ArrayList<List<SliceElement>>();
		if (pred_slice.getSliceElements().size() != 0) {
			List<List<SliceElement>> decorated_elements_new = null;
			for (int i = 0; i < pred_slice.getSliceElements().size(); i++) {
				SliceElement pred = pred_slice.getSliceElements().get(i);
				SliceElement left = succ_slice.getSliceElements().get(i * 2);
				SliceElement right = succ_slice.getSliceElements().get(i * 2 + 1);

				decorated_elements_new = decorateSliceElements(pred_slice, pred, left, right);
				decorated_elements = crossAppend(decorated_elements,
						decorated_elements_new);
			}
		} else {
			// An empty predecessor yields one empty element list, so exactly one empty successor
			// slice is returned.
			decorated_elements.add(new ArrayList<SliceElement>());
		}
		
		Set<SliceVW> succ_slices = new HashSet<SliceVW>();
		for (List<SliceElement> succ_elements : decorated_elements) {
			SliceVW succ = new SliceVW(source_automaton);
			succ.getSliceElements().addAll(succ_elements);
			succ_slices.add(succ);
		}
		
		return succ_slices;
	}
	
	private List<SliceElement> decoratePair(SliceElement l, Decoration ld, SliceElement r, Decoration rd) {
		List<SliceElement> list = new ArrayList<SliceElement>();
		// Cloning leaves the undecorated successor's elements untouched, which matters because the
		// same left and right are decorated up to four times in the Uninitialized case.
		l = l.clone();
		r = r.clone();
		l.setDecoration(ld);
		r.setDecoration(rd);
		list.add(l);
		list.add(r);
		return list;
	}
	
	private List<List<SliceElement>> decorateSliceElements(SliceVW pred_slice, SliceElement pred, 
			SliceElement left, SliceElement right) {
		List<List<SliceElement>> ret = new ArrayList<List<SliceElement>>();
		// One gives (Star, One), or (Zero, One) in a reset slice; Star gives (Star, Star), or
		// (Zero, Zero) in a reset slice; Zero always gives (Zero, Zero).
		switch (pred.getDecoration()) {
		case One:
		{
			if(pred_slice.isResetSlice()){
				ret.add(decoratePair(left, Decoration.Zero, right, Decoration.One));
			}else{
				ret.add(decoratePair(left, Decoration.Star, right, Decoration.One));
			}
			break;
		}
		case Star:
		{
			if(pred_slice.isResetSlice()){
				ret.add(decoratePair(left, Decoration.Zero, right, Decoration.Zero));
			}else{
				ret.add(decoratePair(left, Decoration.Star, right, Decoration.Star));
			}
			break;
		}		
		case Zero:
		{
			ret.add(decoratePair(left, Decoration.Zero, right, Decoration.Zero));
			break;
		}
		case Uninitialized:
		{
			// With enhanced guessing only the single guess (Zero, One) is made; otherwise all four
			// combinations are produced.
			if(options.isEnhancedGuessing()){
				ret.add(decoratePair(left, Decoration.Zero, right, Decoration.One));
			}else{
				ret.add(decoratePair(left, Decoration .One, right, Decoration.One));
				ret.add(decoratePair(left, Decoration .One, right, Decoration.Zero));
				ret.add(decoratePair(left, Decoration .Zero, right, Decoration.One));
				ret.add(decoratePair(left, Decoration .Zero, right, Decoration.Zero));
			}
			break;
		}
		// Any other decoration produces no choice, so the list returned is empty.
		default:
			break;
		}
		return ret;
	}
	
	private SliceVW getUndecoratedSuccessor(SliceVW pred_slice, String label) {
		SliceVW succ_slice = new SliceVW(source_automaton);
		
		for (SliceElement e : pred_slice.getSliceElements()) {
			Pair<StateSet, StateSet> pair = getSliceElementSuccessor(e, label);

			// The pair's left set becomes the first element (index 2i) and its right set the
			// second (index 2i+1); both start Uninitialized.
			SliceElement acc_succ = new SliceElement(pair.getLeft(), Decoration.Uninitialized);
			SliceElement nonacc_succ = new SliceElement(pair.getRight(),
					Decoration.Uninitialized);
			succ_slice.getSliceElements().add(acc_succ);
			succ_slice.getSliceElements().add(nonacc_succ);

			Loggers.CORE.fine("  Processing slice element: " + e);
			Loggers.CORE.fine("    Acc Succ: " + acc_succ);
			Loggers.CORE.fine("    Nonacc Succ: " + nonacc_succ);
		}
		
		reduceRedundancy(succ_slice);
		
		return succ_slice;
	}
	
	@Override
	protected Set<SliceVW> getSliceSuccessors(SliceVW pred_slice, String label) {
		Loggers.CORE.fine("Computating successors of "+pred_slice+" by taking "+label+" ==> ");

		Set<SliceVW> succ_slices = new HashSet<SliceVW>();
		SliceVW succ_slice = getUndecoratedSuccessor(pred_slice, label);
		// An undecorated predecessor also keeps an undecorated successor; the clone keeps it a
		// separate object from succ_slice, which is still read while decorating.
		if(!pred_slice.isDecorated()){
			succ_slices.add(succ_slice.clone());
		}
		// With enhanced guessing isWrongGuess is never consulted and decorated successors are
		// always generated.
		if (options.isEnhancedGuessing() || !isWrongGuess(pred_slice, succ_slice)) {
			succ_slices.addAll(decorateSliceElements(pred_slice, succ_slice));
		}
		// Empty sets are reduced in every successor, while merging adjacent sets happens only when
		// the option is on.
		for(SliceVW succ : succ_slices){
			reduceEmptySet(succ);
			
			if(options.isMergeAdjacent()){
				mergeAdjacentSets(succ);
			}
		}
		return succ_slices;
	}

	private boolean isWrongGuess(SliceVW pred_slice, SliceVW succ_slice) {
		// a decoration 1 is a wrong guess if the right successor of the element is empty
		for (int i = 0; i < pred_slice.getSliceElements().size(); i++) {
			SliceElement pred = pred_slice.getSliceElements().get(i);
			SliceElement right = succ_slice.getSliceElements().get(i*2+1);
			// For example, a predecessor element decorated One whose element at 2i+1 has no states
			// makes the whole guess wrong.
			if(pred.getDecoration() == Decoration.One && right.getStates().isEmpty()){
				return true;
			}
		}
		return false;
	}
}
