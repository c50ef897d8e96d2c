package org.pelrenex.goal.gui.editor;

import java.awt.print.Printable;

import javax.swing.JPanel;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.pelrenex.goal.core.Editable;

/**
 * An editor is a panel to present and modify an editable structure. Each
 * editor has a type parameter 'T' which extends 'Editable', and an instance
 * of 'T' is referred as its <em>editable</em>.
 * 
 * @param <T>
 *            the type of the instance to be edited by this editor.
 * 
 * @see Editable
 */
public abstract class Editor<T extends Editable> extends JPanel implements
		Printable {

	private static final long serialVersionUID = -2945524059331201325L;

	/**
	 * The editable is protected, so subclasses may replace it.
	 */
	protected T object = null;

	private UndoManager manager = new UndoManager();
	private boolean readonly = false;

	protected Editor(T obj) {
		this.object = obj;
	}

	public T getObject() {
		return object;
	}

	public UndoManager getUndoManager() {
		return manager;
	}

	/**
	 * Every edit is recorded in this editor's single UndoManager, with this editor as the source.
	 */
	public void postEdit(UndoableEdit edit) {
		UndoableEditEvent e = new UndoableEditEvent(this, edit);
		manager.undoableEditHappened(e);
	}

	/**
	 * Only the flag is stored here; subclasses decide what read-only disables.
	 */
	public void setReadOnly(boolean b) {
		readonly = b;
	}

	public boolean isReadOnly() {
		return readonly;
	}

	public abstract String getSimpleDescription();
}
