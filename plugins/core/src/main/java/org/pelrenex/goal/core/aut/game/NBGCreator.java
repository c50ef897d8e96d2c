/*
 * Büchi game creator: fixes the display name and Büchi acceptance condition.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NBGCreator extends AbstractGameCreator {
	
	public NBGCreator() {
		super("Büchi Game (NBG)", AcceptanceCondition.Buchi);
	}

}
