/*
 * Records an ε-transition elimination for undo by passing whole-automaton before and after
 * snapshots to AbstractAutomatonEdit; this class adds only the label.
 */
package org.pelrenex.goal.gui.undo;

import org.pelrenex.goal.core.aut.Automaton;

public class EliminateEpsilonEdit extends AbstractAutomatonEdit {

	private static final long serialVersionUID = -3732647934315110928L;

	public EliminateEpsilonEdit(Automaton aut, Automaton before, Automaton after){
		super(aut, before, after);
	}
	
	@Override
	public String getPresentationName(){
		return "\u03B5-Transition Elimination";
	}
	
}
