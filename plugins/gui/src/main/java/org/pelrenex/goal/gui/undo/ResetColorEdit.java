/*
 * Undoable reset of component colors: the map pairs each affected component with the color it had
 * before, redo sets the color of every key to null, and undo writes each stored color back.
 */
package org.pelrenex.goal.gui.undo;

import java.awt.Color;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.GraphComponent;

public class ResetColorEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 2561571328159468057L;
	
	/**
	 * Only the keys are changed; a component mapped to null had no color and gets null again on
	 * undo.
	 */
	private Map<GraphComponent, Color> map = null;

	public ResetColorEdit(Map<GraphComponent, Color> map) {
		this.map = map;
	}

	@Override
	public String getPresentationName() {
		return "Reset color";
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		for (GraphComponent comp : map.keySet()) {
			comp.setColor(null);
		}
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		for (GraphComponent comp : map.keySet()) {
			comp.setColor(map.get(comp));
		}
	}

}
