/*
 * Passes an automaton editor and its ClassicAcc straight to AbstractNBWLikeAccEditor and adds no
 * behavior of its own.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.ClassicAcc;

public class ClassicAccEditor extends AbstractNBWLikeAccEditor {

	private static final long serialVersionUID = -5935249168799252830L;

	public ClassicAccEditor(AutomatonEditor<?> editor, ClassicAcc acc) {
		super(editor, acc);
	}

}
