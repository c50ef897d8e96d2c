/*
 * Acceptance editor for generalized Büchi conditions, handing the condition as its NGBW-like
 * supertype to the shared base editor.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;

public class GeneralizedBuchiAccEditor extends AbstractNGBWLikeAccEditor {

	private static final long serialVersionUID = 8934080537273844174L;

	public GeneralizedBuchiAccEditor(AutomatonEditor<?> editor, GeneralizedBuchiAcc acc) {
		super(editor, (AbstractNGBWLikeAcc) acc);
	}

}
