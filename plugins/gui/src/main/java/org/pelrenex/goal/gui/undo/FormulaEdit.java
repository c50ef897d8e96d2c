/*
 * Switches a formula holder between two stored formula strings. Redo writes the after string, undo
 * writes the before string, and the caller-supplied name is shown as the edit's label.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.logic.FormulaHolder;

public class FormulaEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = -7066387510458461034L;

	private String name = null;

	private FormulaHolder<?> holder = null;

	private String before = null;

	private String after = null;

	public FormulaEdit(String name, FormulaHolder<?> holder, String before,
			String after) {
		this.name = name;
		this.holder = holder;
		this.before = before;
		this.after = after;
	}

	@Override
	public String getPresentationName() {
		return name;
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		holder.setFormulaString(after);
	}

	@Override
	public void undo() throws CannotUndoException {
		// The inherited check in super.undo throws before the holder is touched, so a refused undo
		// leaves the formula as it was.
		super.undo();
		holder.setFormulaString(before);
	}

}
