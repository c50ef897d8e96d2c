/*
 * Presets the shared random-automaton panel for finite automata, which adds the two simulation
 * options.
 */
package org.pelrenex.goal.gui.pref;

import org.pelrenex.goal.core.aut.StructureType;

public class RandomFSAOptionsPanel extends RandomAutomatonOptionsPanel {
	private static final long serialVersionUID = 7132795886805477180L;

	public RandomFSAOptionsPanel() {
		super(StructureType.FSA);
	}
}
