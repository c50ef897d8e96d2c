package org.pelrenex.goal.core.comp;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.Automaton;

/**
 * Base of the complementation constructions that build their result step by step. It holds the
 * input automaton and the options; the one-argument constructor supplies a fresh Properties.
 */
public abstract class AbstractComplementConstruction<I extends Automaton, O extends Automaton>
		extends ComplementConstruction<I, O> {

	public AbstractComplementConstruction(I aut) {
		super(aut);
	}

	public AbstractComplementConstruction(I aut, Properties options) {
		super(aut, options);
	}
}
