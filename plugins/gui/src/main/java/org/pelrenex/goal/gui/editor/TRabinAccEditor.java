/*
 * Editor for a TRabinAcc that reuses AbstractNTRWLikeAccEditor unchanged, passing the condition in
 * as an AbstractNTRWLikeAcc.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.AbstractNTRWLikeAcc;
import org.pelrenex.goal.core.aut.TRabinAcc;

public class TRabinAccEditor extends AbstractNTRWLikeAccEditor {

	private static final long serialVersionUID = 6109805543946195163L;
	
	public TRabinAccEditor(AutomatonEditor<?> editor, TRabinAcc acc) {
		super(editor, (AbstractNTRWLikeAcc) acc);
	}

}
