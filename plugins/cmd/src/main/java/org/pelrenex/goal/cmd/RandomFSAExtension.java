/*
 * Random automaton option builder fixed to the finite-state automaton structure.
 */
package org.pelrenex.goal.cmd;

import org.pelrenex.goal.core.aut.StructureType;

public class RandomFSAExtension extends RandomAutomatonExtension {

	public RandomFSAExtension() {
		super(StructureType.FSA);
	}

}
