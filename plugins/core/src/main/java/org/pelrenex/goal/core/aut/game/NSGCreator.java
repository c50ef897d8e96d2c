/*
 * Streett game creator: fixes the display name and Streett acceptance condition.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NSGCreator  extends AbstractGameCreator {
	
	public NSGCreator() {
		super("Streett Game (NSG)", AcceptanceCondition.Streett);
	}

}
