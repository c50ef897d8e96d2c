/*
 * Editor for a Streett acceptance condition. All behaviour comes from AbstractNRWLikeAccEditor,
 * and the constructor passes the editor and the condition through.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.StreettAcc;

public class StreettAccEditor extends AbstractNRWLikeAccEditor {

	private static final long serialVersionUID = -3998328818121643512L;

	public StreettAccEditor(AutomatonEditor<?> editor, StreettAcc acc) {
		super(editor, acc);
	}
}
