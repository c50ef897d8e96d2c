/*
 * KW variant of the slice complement, which only supplies a SliceKWHelper for Slice and inherits
 * everything else.
 */
package org.pelrenex.goal.core.comp.slice;

import org.pelrenex.goal.core.aut.fsa.FSA;

public class SliceKWConstruction extends AbstractSliceComplement<Slice> {

	public SliceKWConstruction(FSA aut) {
		super(aut);
	}
	
	public SliceKWConstruction(FSA aut, SliceKWOptions options) {
		super(aut, options);
	}

	@Override
	protected SliceHelper<Slice> createSliceHelper(FSA source_automaton,
			SliceKWOptions options) {
		return new SliceKWHelper(source_automaton, options);
	}

}
