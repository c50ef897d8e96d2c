/*
 * Switches a parity acceptance between two Parity interpretations. Redo asks target to convert the
 * acceptance from source, and undo asks source to convert it back from target. Both constructors
 * store the acceptance as Acc<?>, so redo and undo test its runtime class to call the matching
 * convertFrom overload.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Parity;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.TParityAcc;

public class ParityInterpretationEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 4751637127357472023L;

	private Acc<?> pacc = null;

	private Parity source = null;

	private Parity target = null;

	public ParityInterpretationEdit(ParityAcc acc, Parity src, Parity dst) {
		this.pacc = acc;
		this.source = src;
		this.target = dst;
	}

	public ParityInterpretationEdit(TParityAcc acc, Parity src, Parity dst) {
		this.pacc = acc;
		this.source = src;
		this.target = dst;
	}

	@Override
	public String getPresentationName() {
		return "Parity: " + source + " → " + target;
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		// An acceptance that is neither ParityAcc nor TParityAcc is left unchanged; the
		// constructors admit only these two types.
		if (pacc instanceof ParityAcc) {
			target.convertFrom((ParityAcc) pacc, source);
		} else if (pacc instanceof TParityAcc) {
			target.convertFrom((TParityAcc) pacc, source);
		}
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		if (pacc instanceof ParityAcc) {
			source.convertFrom((ParityAcc) pacc, target);
		} else if (pacc instanceof TParityAcc) {
			source.convertFrom((TParityAcc) pacc, target);
		}
	}

}
