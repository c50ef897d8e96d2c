/*
 * Passes a reachability display name and the Reachability acceptance condition to
 * AbstractGameCreator, adding nothing else.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NREGCreator extends AbstractGameCreator {

	public NREGCreator() {
		super("Reachability Game (NREG)", AcceptanceCondition.Reachability);
	}
	
}
