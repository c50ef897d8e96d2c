/*
 * Names a paste "Paste States" in the undo history and hands the automaton plus its before and
 * after copies to AbstractAutomatonEdit.
 */
package org.pelrenex.goal.gui.undo;

import org.pelrenex.goal.core.aut.Automaton;

public class PasteAutomatonEdit extends AbstractAutomatonEdit {

	private static final long serialVersionUID = 7263718062918787833L;

	public PasteAutomatonEdit(Automaton aut, Automaton before, Automaton after) {
		super(aut, before, after);
	}

	@Override
	public String getPresentationName() {
		return "Paste States";
	}

}
