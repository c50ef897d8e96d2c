package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class NReGCreator extends AbstractGameCreator {
	
	public NReGCreator() {
		// Reachability games use the reachability acceptance condition.
		super("Reachability Game (NRG)", AcceptanceCondition.Reachability);
	}

}
