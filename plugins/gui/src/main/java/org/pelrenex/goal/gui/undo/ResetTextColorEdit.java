/*
 * Undoable reset of label text color: redo sets the text color of every component in the map's key
 * set to null, and undo restores the color the map stores for that component.
 */
package org.pelrenex.goal.gui.undo;

import java.awt.Color;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.GraphComponent;

public class ResetTextColorEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -3732054546770402348L;
	
	/**
	 * Keys select the components touched; values are their text colors before the reset, null
	 * where none was set.
	 */
	private Map<GraphComponent, Color> map = null;

	public ResetTextColorEdit(Map<GraphComponent, Color> map) {
		this.map = map;
	}

	@Override
	public String getPresentationName() {
		return "Reset text color";
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		for (GraphComponent comp : map.keySet()) {
			comp.setTextColor(null);
		}
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		for (GraphComponent comp : map.keySet()) {
			comp.setTextColor(map.get(comp));
		}
	}

}
