/*
 * Base panel for every editor. It holds the edited object, an undo history and a read-only flag.
 * Subclasses report changes through postEdit, and they supply a description, printing, and a
 * reposition step.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.print.Printable;

import javax.swing.JPanel;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.pelrenex.goal.core.Editable;

public abstract class Editor<T extends Editable> extends JPanel implements
		Printable {
	private static final long serialVersionUID = -2945524059331201325L;
	/**
	 * Set once in the constructor. No setter is shown.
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

	public void postEdit(UndoableEdit edit) {
		// The edit is wrapped in an event with this editor as its source before the manager
		// records it.
		UndoableEditEvent e = new UndoableEditEvent(this, edit);
		manager.undoableEditHappened(e);
	}

	public void setReadOnly(boolean b) {
		// Only stores the flag. Any enforcement is left to callers and subclasses.
		this.readonly = b;
	}

	public boolean isReadOnly() {
		return this.readonly;
	}

	public abstract String getSimpleDescription();

	public abstract void reposition();
}
