/*
 * Editor for a TCoBuchiAcc that reuses AbstractNTBWLikeAccEditor unchanged, passing the condition
 * in as an AbstractNTBWLikeAcc.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.AbstractNTBWLikeAcc;
import org.pelrenex.goal.core.aut.TCoBuchiAcc;

public class TCoBuchiAccEditor extends AbstractNTBWLikeAccEditor {

	private static final long serialVersionUID = 7634169137787030660L;
	
	public TCoBuchiAccEditor(AutomatonEditor<?> editor, TCoBuchiAcc acc) {
		super(editor, (AbstractNTBWLikeAcc) acc);
	}

}
