/*
 * Records an alphabet abstraction for undo by handing the live automaton and its before and after
 * snapshots to AbstractAutomatonEdit; this class adds only the menu label.
 */
package org.pelrenex.goal.gui.undo;

import org.pelrenex.goal.core.aut.Automaton;

public class AbstractAlphabetEdit extends AbstractAutomatonEdit {

	private static final long serialVersionUID = 5325784111276261588L;
	
	public AbstractAlphabetEdit(Automaton aut, Automaton before, Automaton after){
		super(aut, before, after);
	}
	
	@Override
	public String getPresentationName(){
		return "Alphabet Abstraction";
	}
	
}
