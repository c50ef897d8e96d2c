/*
 * Editor for a TGeneralizedBuchiAcc that reuses AbstractNTGBWLikeAccEditor unchanged, passing the
 * condition in as an AbstractNTGBWLikeAcc.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.AbstractNTGBWLikeAcc;
import org.pelrenex.goal.core.aut.TGeneralizedBuchiAcc;

public class TGeneralizedBuchiAccEditor extends AbstractNTGBWLikeAccEditor {

	private static final long serialVersionUID = 1773178292206701783L;
	
	public TGeneralizedBuchiAccEditor(AutomatonEditor<?> editor, TGeneralizedBuchiAcc acc) {
		super(editor, (AbstractNTGBWLikeAcc) acc);
	}

}
