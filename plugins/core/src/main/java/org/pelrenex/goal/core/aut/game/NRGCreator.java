/*
 * Rabin game creator: fixes the display name and Rabin acceptance condition.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NRGCreator extends AbstractGameCreator {
	
	public NRGCreator() {
		super("Rabin Game (NRG)", AcceptanceCondition.Rabin);
	}

}
