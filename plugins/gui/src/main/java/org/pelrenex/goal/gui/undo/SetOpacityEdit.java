/*
 * Undoable change of opacity for a selection of components: redo applies one new opacity value to
 * every key, and undo sets each component back to the opacity stored against it in the map.
 */
package org.pelrenex.goal.gui.undo;

import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.GraphComponent;
import org.pelrenex.goal.core.util.Strings;

public class SetOpacityEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 7501946907479314051L;

	/**
	 * Values are the opacities before the change, the only source undo reads from.
	 */
	private final Map<GraphComponent, Integer> map;
	private final int opacity;

	public SetOpacityEdit(Map<GraphComponent, Integer> map, int opacity) {
		this.map = map;
		this.opacity = opacity;
	}

	@Override
	public String getPresentationName() {
		// Same label scheme as the color edits: names joined with ", " and truncated to 30
		// characters.
		String str = Strings.truncate(Strings.concat(map.keySet(), ", "), 30);
		return "Set opacity of " + str;
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		for(GraphComponent comp : map.keySet()) {
			comp.setOpacity(opacity);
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
