/*
 * Dialog for a delayed simulation relation between automaton states; all behaviour comes from
 * AbstractSimulationRelationDialog, which receives the window, editor, relation and two captions.
 */
package org.pelrenex.goal.gui;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.Relation;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class DelayedSimulationRelationDialog extends AbstractSimulationRelationDialog {

	private static final long serialVersionUID = 118547129L;

	public DelayedSimulationRelationDialog(Window win, AutomatonEditor<?> editor,
			Relation<State> relation) {
		super(win, editor, relation, "Delayed Simulation Relation",
				"Delayed Simulation");
	}

}
