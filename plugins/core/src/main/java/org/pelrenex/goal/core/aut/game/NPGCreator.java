/*
 * Parity game creator: fixes the display name and Parity acceptance condition.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NPGCreator extends AbstractGameCreator {
	
	public NPGCreator() {
		super("Parity Game (NPG)", AcceptanceCondition.Parity);
	}

}
