/*
 * Game creator for classic games, given a display name and the Classic acceptance type.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NFGCreator extends AbstractGameCreator {

	public NFGCreator() {
		super("Classic Game (NFG)", AcceptanceCondition.Classic );
	}

}
