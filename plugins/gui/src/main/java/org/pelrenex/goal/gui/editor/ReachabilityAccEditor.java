/*
 * Edits a reachability acceptance condition, using AbstractNBWLikeAccEditor as is, with no
 * behavior overridden.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.ReachabilityAcc;

public class ReachabilityAccEditor extends AbstractNBWLikeAccEditor {
	private static final long serialVersionUID = -8622085282967354904L;

	public ReachabilityAccEditor(AutomatonEditor<?> editor, ReachabilityAcc acc) {
		super(editor, acc);
	}
	
}
