/*
 * Edits a parity acceptance condition. It overrides removal so that at least one parity set always
 * remains, and so that the states of a removed set are moved into the first set instead of being
 * lost.
 */
package org.pelrenex.goal.gui.editor;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.aut.AbstractNGBWLikeAcc;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.StateSet;

public class ParityAccEditor extends AbstractNGBWLikeAccEditor {

	private static final long serialVersionUID = -3998328818121643512L;

	public ParityAccEditor(AutomatonEditor<?> editor, ParityAcc acc) {
		super(editor, acc);
	}
	
	@Override
	protected void removeFromAcc(int index) {
		AbstractNGBWLikeAcc<?> acc = getObject();
		
		// Refusing to remove the last set leaves the condition unchanged and only shows the error.
		if(acc.size() <= 1) {
			JOptionPane.showMessageDialog(this, 
					"There should be at least one parity for the parity condition.",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
		else {
			// The set is fetched before super removes it. Afterwards index 0 is the new first set:
			// removing index 0 of three sets moves its states into what was index 1.
			StateSet removed = acc.getAt(index);
			super.removeFromAcc(index);
			acc.getAt(0).addAll(removed);
		}
	}

}
