/*
 * Editor for a TParityAcc built on AbstractNTGBWLikeAccEditor that changes only how a set is
 * removed. The last remaining set cannot be removed, and the transitions of a removed set are
 * merged into the first set that is left.
 */
package org.pelrenex.goal.gui.editor;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.aut.AbstractNTGBWLikeAcc;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.TransitionSet;

public class TParityAccEditor extends AbstractNTGBWLikeAccEditor {
	
	private static final long serialVersionUID = 6455488717130385514L;
	
	public TParityAccEditor(AutomatonEditor<?> editor, TParityAcc acc) {
		super(editor, (AbstractNTGBWLikeAcc) acc);
	}

	@Override
	protected void removeFromAcc(int index) {
		AbstractNTGBWLikeAcc<?> acc = getObject();
		if (acc.size() <= 1) {
			JOptionPane.showMessageDialog(this, "There should be at least one parity for the parity condition.", "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			// The set is captured before super.removeFromAcc, because after that call the index
			// may no longer refer to it; getAt(0) is read afterwards, so it names the first set
			// that remains.
			TransitionSet removed = acc.getAt(index);
			super.removeFromAcc(index);
			acc.getAt(0).addAll(removed);
		}
	}
	
}
