/*
 * Editor for a TMullerAcc that reuses AbstractNTGBWLikeAccEditor unchanged, passing the condition
 * in as an AbstractNTGBWLikeAcc.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.AbstractNTGBWLikeAcc;
import org.pelrenex.goal.core.aut.TMullerAcc;

public class TMullerAccEditor extends AbstractNTGBWLikeAccEditor {

	private static final long serialVersionUID = 5501501364721168410L;
	
	public TMullerAccEditor(AutomatonEditor<?> editor, TMullerAcc acc) {
		super(editor, (AbstractNTGBWLikeAcc) acc);
	}

}
