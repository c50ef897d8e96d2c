package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.AbstractAlgorithm;

/**
 * Tests whether an automaton is equivalent to some DBW after Landweber: the automaton is
 * determinized into a DMW, whose Muller table must be closed under superloops (see
 * {@link Determinable}).
 */
public class SemanticDeterminismByLandweber extends AbstractAlgorithm {

	public SemanticDeterminismByLandweber() {
	}

	public boolean isSemanticallyDeterministic(FSA aut) {
		Determinable alg = new Determinable();
		addSubAlgorithm(alg);
		return alg.isSemanticallyDeterministic(aut);
	}
}
