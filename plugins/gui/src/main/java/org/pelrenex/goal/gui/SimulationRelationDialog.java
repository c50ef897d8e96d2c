/*
 * Displays a direct and a reverse simulation relation for an automaton editor by passing both
 * relations, with fixed titles, to the shared relation dialog base.
 */
package org.pelrenex.goal.gui;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.Relation;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class SimulationRelationDialog extends AbstractSimulationRelationDialog {

	private static final long serialVersionUID = -491877369285914848L;

	public SimulationRelationDialog(Window win, AutomatonEditor<?> editor, Relation<State> dsr,
			Relation<State> rsr) {
		super(win, editor, dsr, rsr, "Simulation Relations",
				"Direct Simulation", "Reverse Simulation");
	}

}
