package org.pelrenex.goal.core.comp.slice;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Pair;

/**
 * Slice construction with (k,w)-slices. An initial slice is undecorated: the run follows the
 * reduced split tree until it guesses, once, which sets have infinite subtrees (decoration 1)
 * and which die out (decoration 0). From then on the right successor of a 1-set is a 1-set and
 * every other successor is a 0-set. The 0-sets are checked by cut-points: at a cut-point (a
 * decorated slice without check-point elements) the 0-successors become check-points, and
 * check-points pass their mark to their successors until all of them have died. Cut-points are
 * the accepting slices.
 */
public class SliceKWHelper extends SliceHelper<Slice> {
	private SliceKWOptions options;

	public SliceKWHelper(FSA aut, SliceKWOptions opt) {
		super(aut);
		options = opt;
	}

	@Override
	protected boolean isCompleteTransitions() {
		return options.isCompleteTransition();
	}

	@Override
	protected Slice[] createInitialSlices() {
		Slice init_slice = new Slice(source_automaton);
		init_slice.setSliceInitial(true);
		init_slice.getSliceElements().add(new SliceElement(
				new StateSet(source_automaton.getInitialStates()), Decoration.Uninitialized));
		return new Slice[] { init_slice };
	}

	/**
	 * No move is left out.
	 */
	@Override
	protected boolean isUnnecessaryTransition(Slice pred, Slice succ) {
		return false;
	}

	/**
	 * The cut-points: decorated slices without check-point elements.
	 */
	@Override
	protected boolean isAcceptingState(Slice slice) {
		if (slice.isSliceInitial()) {
			return false;
		}
		for (SliceElement e : slice.getSliceElements()) {
			if (e.isCheckPoint()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only sets of the same decoration and the same check-point mark merge.
	 */
	@Override
	protected boolean canMerge(SliceElement left, SliceElement right) {
		return super.canMerge(left, right) && left.isCheckPoint() == right.isCheckPoint();
	}

	@Override
	protected Set<Slice> getSliceSuccessors(Slice pred, String symbol) {
		Set<Slice> succs = new HashSet<Slice>();
		// The successor elements, two per element of pred: accepting part, then the rest.
		List<SliceElement> children = new ArrayList<SliceElement>();
		for (SliceElement e : pred.getSliceElements()) {
			Pair<StateSet, StateSet> pair = getSliceElementSuccessor(e, symbol);
			children.add(new SliceElement(pair.getLeft(), Decoration.Uninitialized));
			children.add(new SliceElement(pair.getRight(), Decoration.Uninitialized));
		}
		if (pred.isSliceInitial()) {
			Slice succ = newSlice(children);
			succ.setSliceInitial(true);
			succs.add(succ);
			// The guess: 1 for the sets with infinite subtrees, 0 for the others.
			List<List<SliceElement>> guesses = new ArrayList<List<SliceElement>>();
			for (int i = 0; i < children.size(); i += 2) {
				List<List<SliceElement>> pairs = new ArrayList<List<SliceElement>>();
				pairs.add(decoratePair(children.get(i), Decoration.Zero, children.get(i + 1), Decoration.One));
				if (!options.isEnhancedGuessing()) {
					pairs.add(decoratePair(children.get(i), Decoration.Zero, children.get(i + 1), Decoration.Zero));
					pairs.add(decoratePair(children.get(i), Decoration.One, children.get(i + 1), Decoration.One));
					pairs.add(decoratePair(children.get(i), Decoration.One, children.get(i + 1), Decoration.Zero));
				}
				guesses = crossAppend(guesses, pairs);
			}
			if (guesses.isEmpty()) {
				guesses.add(new ArrayList<SliceElement>());
			}
			for (List<SliceElement> guess : guesses) {
				if (options.isEnhancedCutPoint()) {
					// The 0-sets are checked from the first decorated slice on.
					for (SliceElement e : guess) {
						e.setCheckPoint(e.getDecoration() == Decoration.Zero);
					}
				}
				succs.add(newSlice(guess));
			}
		} else {
			boolean cut_point = isAcceptingState(pred);
			for (int i = 0; i < pred.getSliceElements().size(); i++) {
				SliceElement e = pred.getSliceElements().get(i);
				SliceElement left = children.get(2 * i);
				SliceElement right = children.get(2 * i + 1);
				if (e.getDecoration() == Decoration.One) {
					// A 1-set without a nonaccepting successor was guessed wrong.
					if (right.getStates().isEmpty()) {
						return succs;
					}
					left.setDecoration(Decoration.Zero);
					right.setDecoration(Decoration.One);
					left.setCheckPoint(cut_point);
				} else {
					left.setDecoration(Decoration.Zero);
					right.setDecoration(Decoration.Zero);
					left.setCheckPoint(cut_point || e.isCheckPoint());
					right.setCheckPoint(cut_point || e.isCheckPoint());
				}
			}
			succs.add(newSlice(children));
		}
		return succs;
	}

	private List<SliceElement> decoratePair(SliceElement l, Decoration ld, SliceElement r, Decoration rd) {
		List<SliceElement> list = new ArrayList<SliceElement>();
		l = l.clone();
		r = r.clone();
		l.setDecoration(ld);
		r.setDecoration(rd);
		list.add(l);
		list.add(r);
		return list;
	}

	/**
	 * A decorated slice of the given elements, reduced: states kept in their leftmost set only,
	 * empty sets dropped, and adjacent sets merged if asked.
	 */
	private Slice newSlice(List<SliceElement> elements) {
		Slice slice = new Slice(source_automaton);
		for (SliceElement e : elements) {
			slice.getSliceElements().add(e.clone());
		}
		reduceRedundancy(slice);
		reduceEmptySet(slice);
		if (options.isMergeAdjacent()) {
			mergeAdjacentSets(slice);
		}
		return slice;
	}
}
