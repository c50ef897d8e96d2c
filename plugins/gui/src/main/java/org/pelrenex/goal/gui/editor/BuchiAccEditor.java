/*
 * Passes an automaton editor and its BuchiAcc straight to AbstractNBWLikeAccEditor and adds no
 * behavior of its own.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.BuchiAcc;

public class BuchiAccEditor extends AbstractNBWLikeAccEditor {

	private static final long serialVersionUID = 8934080537273844174L;

	public BuchiAccEditor(AutomatonEditor<?> editor, BuchiAcc acc) {
		super(editor, acc);
	}

}
