/*
 * Sets preset SliceKWOptions for the optimised slice complementation: no transition completion,
 * enhanced guessing and cut points, merging of adjacent elements, state reduction and depth-first
 * traversal.
 */
package org.pelrenex.goal.core.comp.slice;

import org.pelrenex.goal.core.aut.TraverseStrategy;

/**
 * The options used by the optimized slicing complementation
 * algorithm.
 */
public class OptimizedSliceComplementOptions extends SliceKWOptions {

	private static final long serialVersionUID = 7166501307160382250L;

	public OptimizedSliceComplementOptions() {
		super.setCompleteTransition(false);
		super.setEnhancedGuessing(true);
		super.setMergeAdjacent(true);
		super.setReduceStates(true);
		super.setTraverseStrategy(TraverseStrategy.DFS);
		super.setEnhancedCutPoint(true);
	}

}
