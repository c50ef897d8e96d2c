/*
 * Undo entry for adding a transition whose label may use new propositions, given as props. Redo
 * expands the alphabet by props, adds the transition, and then normalises the transitions between
 * its two states: completeTransitions in complete mode, simplifyTransitions otherwise. Under
 * transition parity acceptance it also puts the transition into set 0. Undo removes the
 * transition, even when normalising has left it absent in the exact form that was added, and then
 * contracts props out again.
 */
package org.pelrenex.goal.gui.undo;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.TParityAcc;
import org.pelrenex.goal.core.aut.Transition;
import org.pelrenex.goal.core.aut.TransitionSet;
import org.pelrenex.goal.core.aut.alt.AltConnector;

public class CreateTransitionEdit extends AbstractUndoableEdit {
	
	private static final long serialVersionUID = -4115520402597219453L;

	private Automaton aut = null;
	private Transition t = null;
	private String[] props = null;
	
	public CreateTransitionEdit(Automaton aut, Transition t, String[] props){
		this.aut = aut;
		this.t = t;
		this.props = props;
	}
	
	@Override
	public String getPresentationName(){
		return "Create transition " + t;
	}
	
	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		if(!aut.containsTransition(t)){
			// The alphabet is expanded before the transition is added, so its label's propositions
			// already belong to the alphabet.
			aut.expandAlphabet(props);
			aut.addTransition(t);
			// Only the transitions between this transition's two states are renormalised, not the
			// whole automaton.
			if(aut.isCompleteTransition()){
				aut.completeTransitions(t.getFromState(), t.getToState());
			}else{
				aut.simplifyTransitions(t.getFromState(), t.getToState());
			}
			if(!(t.getFromState() instanceof AltConnector) &&
					aut.getAcc() instanceof TParityAcc){
				TParityAcc acc = (TParityAcc)aut.getAcc();
				// An empty parity condition has no index 0, so set 0 is created before getAt(0) is
				// called.
				if(acc.size() == 0){
					acc.add(new TransitionSet());
				}
				acc.getAt(0).add(t);
			}
		}
	}
	
	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		AlphabetType type = aut.getAlphabetType();
		State from = t.getFromState();
		State to = t.getToState();
		String symbol = t.getLabel();
		// If the exact transition is absent, undo removes it by label. Outside complete mode it
		// first completes the transitions between from and to. It then removes each transition
		// whose label literals include all of the original label's literals, and simplifies again.
		// For example, if the original label has the literals {p}, a transition carrying {p, q}
		// contains {p} and is removed, while one carrying only {q} stays.
		if(!aut.containsTransition(t)){
			boolean complete = aut.isCompleteTransition();
			if(!complete)aut.completeTransitions(from, to);
			for(Transition tran: aut.getTransitionsFromStateToState(from, to)){
				if(type.getLiteralStrings(tran.getLabel()).
						containsAll(type.getLiteralStrings(symbol))){
					aut.removeTransition(tran);
				}
			}
			if(!complete)aut.simplifyTransitions(from, to);
		}else{
			aut.removeTransition(t);
		}
		// Contracting comes last, after the transition that used these propositions is gone; this
		// mirrors redo, which expands them before adding.
		for(String prop : props){
			aut.contractAlphabet(prop);
		}
	}
	
}
