package org.pelrenex.goal.core.aut.fsa;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.RandomAutomaton;

/**
 * Creates a random FSA according to the given options.
 * 
 */

public class RandomFSA extends RandomAutomaton<FSA> {
	
	/**
	 * @see RandomAutomaton#createAutomaton(AlphabetType, Position)
	 */
	@Override
	protected FSA createAutomaton(AlphabetType type, Position position) {
		// Supplies an empty FSA with the requested alphabet type and label position.
		return new FSA(type, position);
	}
	
}
