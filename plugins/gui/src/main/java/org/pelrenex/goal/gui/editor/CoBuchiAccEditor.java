/*
 * Passes an automaton editor and its CoBuchiAcc straight to AbstractNBWLikeAccEditor and adds no
 * behavior of its own.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.CoBuchiAcc;

public class CoBuchiAccEditor extends AbstractNBWLikeAccEditor {

	private static final long serialVersionUID = 1202625694126567493L;

	public CoBuchiAccEditor(AutomatonEditor<?> editor, CoBuchiAcc acc) {
		super(editor, acc);
	}

}
