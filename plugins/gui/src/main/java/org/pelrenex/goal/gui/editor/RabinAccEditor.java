/*
 * Edits a Rabin acceptance condition, using AbstractNRWLikeAccEditor as is, with nothing
 * overridden.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.RabinAcc;

public class RabinAccEditor extends AbstractNRWLikeAccEditor {

	private static final long serialVersionUID = -3998328818121643512L;

	public RabinAccEditor(AutomatonEditor<?> editor, RabinAcc acc) {
		super(editor, acc);
	}

}
