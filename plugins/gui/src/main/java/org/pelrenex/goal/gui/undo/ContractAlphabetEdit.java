/*
 * Undo entry for projecting one atomic proposition out of an automaton's alphabet. Redo contracts
 * the alphabet by that proposition. Undo expands the alphabet again and re-adds the transitions
 * the caller captured.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Transition;

public class ContractAlphabetEdit extends AbstractUndoableEdit {

	private static final long serialVersionUID = 5430027661681713852L;

	private Automaton aut = null;
	private String prop = null;
	private Transition[] trans = null;
	
	public ContractAlphabetEdit(Automaton aut, String prop, Transition[] trans){
		this.aut = aut;
		this.prop =prop;
		this.trans = trans;
	}
	
	@Override
	public String getPresentationName(){
		return "Contract alphabet by projecting out " + prop;
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		aut.contractAlphabet(prop);
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		aut.expandAlphabet(prop);
		// trans must hold the transitions as they were before contraction, because undo adds back
		// exactly these and nothing else.
		for(Transition tran : trans){
			aut.addTransition(tran);
		}
	}
	
}
