/*
 * Undoable change of one named property on an Editable object. The constructor stores the name
 * with both the old and new values; redo writes the new value into the object's properties, and
 * undo writes the old one.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.util.Strings;

public class SetPropertyEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -5668533813640881026L;
	
	private final Editable object;
	private final String name;
	private final String new_value, old_value;

	/**
	 * The argument order is old value before new value, the reverse of the field declaration.
	 */
	public SetPropertyEdit(Editable o, String n,
			String ov, String nv) {
		this.object = o;
		this.name = n;
		this.old_value = ov;
		this.new_value = nv;
	}

	@Override
	public String getPresentationName() {
		// The whole label, including the object's string form, is cut to 30 characters.
		return Strings.truncate("Set " + name + " of " + object, 30);
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		object.getProperties().setProperty(name, new_value);
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		object.getProperties().setProperty(name, old_value);
	}

}
