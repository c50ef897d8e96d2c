/*
 * Simplifies an alternating automaton with an AltConnectorReducer. A clone taken at construction
 * lets undo copy the old automaton back into aut, while redo runs the reducer again on the live
 * object.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.alt.AbstractAltAutomaton;
import org.pelrenex.goal.core.aut.opt.AltConnectorReducer;

public class ReduceAltConnectorsEdit extends AbstractUndoableEdit {
	private static final long serialVersionUID = -2817493466786384173L;

	private AbstractAltAutomaton aut = null;

	private AbstractAltAutomaton before = null;

	/**
	 * One reducer instance per edit, reused on every redo.
	 */
	private AltConnectorReducer reducer = new AltConnectorReducer();

	public ReduceAltConnectorsEdit(AbstractAltAutomaton aut) {
		this.aut = aut;
		// The clone is taken here, so the edit must be built before the first optimization, or
		// undo would restore the reduced automaton.
		this.before = aut.clone();
	}

	@Override
	public String getPresentationName() {
		return "Simplify by reducing alternating connectors";
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		reducer.optimize(aut);
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		aut.clone(before);
	}
}
