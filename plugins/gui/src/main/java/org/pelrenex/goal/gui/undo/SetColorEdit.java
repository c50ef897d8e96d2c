/*
 * Undoable change of many components to one color. The map keeps the old color of each component
 * and color is the new one; redo applies color to every key, and undo restores each component's
 * own old value.
 */
package org.pelrenex.goal.gui.undo;

import java.awt.Color;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.util.Strings;

public class SetColorEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -7476079239171705147L;

	/**
	 * The wildcard key type lets callers pass a map keyed by any GraphComponent subtype.
	 */
	private Map<? extends GraphComponent, Color> map = null;
	private Color color = null;
	
	public SetColorEdit(Map<? extends GraphComponent, Color> map,
			Color color) {
		this.map = map;
		this.color = color;
	}

	@Override
	public String getPresentationName() {
		// Component names are joined with ", " and cut to 30 characters, so a large selection
		// still yields a short label.
		String str = Strings.truncate(Strings.concat(map.keySet(), ", "), 30);
		return "Set color of " + str;
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		for (GraphComponent comp : map.keySet()) {
			comp.setColor(color);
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
