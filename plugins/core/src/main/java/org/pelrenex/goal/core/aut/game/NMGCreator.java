/*
 * Muller game creator: fixes the display name and Muller acceptance condition.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NMGCreator extends AbstractGameCreator {
	
	public NMGCreator() {
		super("Muller Game (NMG)", AcceptanceCondition.Muller);
	}

}
