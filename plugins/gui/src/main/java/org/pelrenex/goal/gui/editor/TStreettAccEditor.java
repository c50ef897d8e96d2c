/*
 * Editor for a TStreettAcc that reuses AbstractNTRWLikeAccEditor unchanged, passing the condition
 * in as an AbstractNTRWLikeAcc.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.AbstractNTRWLikeAcc;
import org.pelrenex.goal.core.aut.TStreettAcc;

public class TStreettAccEditor extends AbstractNTRWLikeAccEditor {
	
	private static final long serialVersionUID = 6175558658668761599L;
	
	public TStreettAccEditor(AutomatonEditor<?> editor, TStreettAcc acc) {
		super(editor, (AbstractNTRWLikeAcc) acc);
	}

}
