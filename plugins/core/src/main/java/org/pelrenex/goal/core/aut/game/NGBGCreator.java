/*
 * Generalized Büchi game creator: fixes the display name and matching acceptance condition.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NGBGCreator extends AbstractGameCreator {
	
	public NGBGCreator() {
		super("Generalized Büchi Game (NGBG)", AcceptanceCondition.GeneralizedBuchi);
	}

}
