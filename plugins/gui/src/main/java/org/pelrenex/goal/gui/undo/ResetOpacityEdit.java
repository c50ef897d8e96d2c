/*
 * Undoable reset of opacity on a group of components: redo calls clearOpacity on each key of the
 * map, and undo sets each key back to the opacity stored for it.
 */
package org.pelrenex.goal.gui.undo;

import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.GraphComponent;

public class ResetOpacityEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 7501946907479314051L;
	
	/**
	 * Holds each component's opacity from before the reset, the only record undo reads from.
	 */
	private final Map<GraphComponent, Integer> map;

	public ResetOpacityEdit(Map<GraphComponent, Integer> map) {
		this.map = map;
	}

	@Override
	public String getPresentationName() {
		return "Reset opacity";
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		for(GraphComponent comp : map.keySet()) {
			comp.clearOpacity();
		}
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		for(GraphComponent comp : map.keySet()) {
			comp.setOpacity(map.get(comp));
		}
	}

}
