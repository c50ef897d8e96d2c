/*
 * Edits a Muller acceptance condition, using AbstractNGBWLikeAccEditor as is, with nothing
 * overridden.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.MullerAcc;

public class MullerAccEditor extends AbstractNGBWLikeAccEditor {

	private static final long serialVersionUID = -3998328818121643512L;

	public MullerAccEditor(AutomatonEditor<?> editor, MullerAcc acc) {
		super(editor, acc);
	}

}
