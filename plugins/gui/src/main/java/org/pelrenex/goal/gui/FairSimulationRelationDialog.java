/*
 * Dialog for a fair simulation relation between automaton states; it only hands the window,
 * editor, relation and its two captions to AbstractSimulationRelationDialog.
 */
package org.pelrenex.goal.gui;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.Relation;
import org.pelrenex.goal.gui.editor.AutomatonEditor;

public class FairSimulationRelationDialog extends AbstractSimulationRelationDialog {

	private static final long serialVersionUID = 194902926L;

	public FairSimulationRelationDialog(Window win, AutomatonEditor<?> editor,
			Relation<State> relation) {
		super(win, editor, relation, "Fair Simulation Relation",
				"Fair Simulation");
	}

}
