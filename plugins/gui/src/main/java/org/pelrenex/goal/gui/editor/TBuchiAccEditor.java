/*
 * Editor for a TBuchiAcc that reuses AbstractNTBWLikeAccEditor unchanged, passing the condition in
 * as an AbstractNTBWLikeAcc.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.AbstractNTBWLikeAcc;
import org.pelrenex.goal.core.aut.TBuchiAcc;

public class TBuchiAccEditor extends AbstractNTBWLikeAccEditor {

	private static final long serialVersionUID = -1437514736488347141L;
	
	public TBuchiAccEditor(AutomatonEditor<?> editor, TBuchiAcc acc) {
		super(editor, (AbstractNTBWLikeAcc) acc);
	}

}
