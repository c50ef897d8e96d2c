/*
 * Holds two snapshots of state positions, one from before an automatic layout and one from after.
 * It applies whichever snapshot matches the direction of travel by calling setPosition on each
 * state in that map.
 */
package org.pelrenex.goal.gui.undo;

import java.awt.Point;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.State;

/**
 * Undoable edit for automatic layout, restoring the positions of states.
 */
public class LayoutEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 3294368542556415201L;

	private Map<State, Point> before;

	private Map<State, Point> after;

	public LayoutEdit(Map<State, Point> bef, Map<State, Point> aft) {
		before = bef;
		after = aft;
	}

	@Override
	public String getPresentationName() {
		return "Layout";
	}

	public void redo() throws CannotRedoException {
		super.redo();
		// Only states that are keys in the after map are moved; a state missing from it keeps its
		// current position.
		for (State s : after.keySet()) {
			s.setPosition(after.get(s));
		}
	}

	public void undo() throws CannotUndoException {
		super.undo();
		for (State s : before.keySet()) {
			s.setPosition(before.get(s));
		}
	}

}
