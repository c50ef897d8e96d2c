/*
 * Names an automaton merge "Merge" in the undo history and hands the edited automaton plus its
 * before and after copies to AbstractAutomatonEdit.
 */
package org.pelrenex.goal.gui.undo;

import org.pelrenex.goal.core.aut.Automaton;

public class MergeEdit extends AbstractAutomatonEdit {

	private static final long serialVersionUID = -7561715990486012511L;

	public MergeEdit(Automaton aut, Automaton before, Automaton after) {
		super(aut, before, after);
	}

	@Override
	public String getPresentationName() {
		return "Merge";
	}

}
