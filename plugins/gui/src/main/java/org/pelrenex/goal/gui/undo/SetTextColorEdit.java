/*
 * Undoable change of label text color for several components: redo gives every key of the map the
 * single color passed in, and undo gives each one back the text color stored as its map value.
 */
package org.pelrenex.goal.gui.undo;

import java.awt.Color;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.util.Strings;

public class SetTextColorEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 7350164096771660864L;

	/**
	 * Keys are the components to recolor; values are their text colors before the change, possibly
	 * null.
	 */
	private Map<GraphComponent, Color> map = null;
	private Color color = null;
	
	public SetTextColorEdit(Map<GraphComponent, Color> map, Color color) {
		this.map = map;
		this.color = color;
	}

	@Override
	public String getPresentationName() {
		// The label lists component names joined with ", " and truncated to 30 characters.
		String str = Strings.truncate(Strings.concat(map.keySet(), ", "), 30);
		return "Set text color of " + str;
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		for (GraphComponent comp : map.keySet()) {
			comp.setTextColor(color);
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
