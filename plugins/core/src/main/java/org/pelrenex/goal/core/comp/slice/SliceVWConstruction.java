package org.pelrenex.goal.core.comp.slice;

import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * The preliminary slice construction: uses the VW slice helper for the shared slice
 * complementation.
 */
public class SliceVWConstruction extends AbstractSliceComplement<SliceVW> {

	public SliceVWConstruction(FSA aut) {
		super(aut);
	}

	public SliceVWConstruction(FSA aut, SliceKWOptions options) {
		super(aut, options);
	}

	@Override
	protected SliceHelper<SliceVW> createSliceHelper(FSA source_automaton,
			SliceKWOptions options) {
		return new SliceVWHelper(source_automaton, options);
	}
}
