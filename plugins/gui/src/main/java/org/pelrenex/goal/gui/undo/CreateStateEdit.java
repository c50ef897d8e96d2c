/*
 * Undo entry for adding a state. Redo adds the state only if it is absent. Under parity acceptance
 * it also puts every state that is not a connector into set 0, creating that set when the
 * condition has none. Undo removes the state.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.alt.AltConnector;

public class CreateStateEdit extends AbstractUndoableEdit {
	
	private static final long serialVersionUID = 4751637127357472023L;

	private Automaton aut = null;
	private State s = null;
	
	public CreateStateEdit(Automaton aut, State s){
		this.aut = aut;
		this.s = s;
	}
	
	@Override
	public String getPresentationName(){
		return "Create state " + s;
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		// This guard keeps a state that is already present from being added twice or being entered
		// twice in the parity set.
		if(!aut.containsState(s)){
			aut.addState(s);
			if(!(s instanceof AltConnector) && 
					aut.getAcc() instanceof ParityAcc){
				ParityAcc acc = (ParityAcc)aut.getAcc();
				// An empty parity condition has no index 0, so the set must exist before getAt(0)
				// is called.
				if(acc.size() == 0){
					acc.add(new StateSet());
				}
				acc.getAt(0).add(s);
			}
		}
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		aut.removeState(s);
	}
	
}
