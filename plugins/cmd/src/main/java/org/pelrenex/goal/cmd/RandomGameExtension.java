/*
 * Random automaton option builder fixed to the game structure, so it accepts -pr.
 */
package org.pelrenex.goal.cmd;

import org.pelrenex.goal.core.aut.StructureType;

public class RandomGameExtension extends RandomAutomatonExtension {
	
	public RandomGameExtension() {
		super(StructureType.GAME);
	}

}
