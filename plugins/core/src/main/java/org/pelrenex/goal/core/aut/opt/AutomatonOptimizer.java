package org.pelrenex.goal.core.aut.opt;

import org.pelrenex.goal.core.aut.Automaton;

/**
 * An optimizer changes the given automaton in place, keeping its language.
 */
public interface AutomatonOptimizer<T extends Automaton> {

	public void optimize(T aut);

}
