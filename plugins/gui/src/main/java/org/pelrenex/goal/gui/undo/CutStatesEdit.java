/*
 * Records a cut of states for undo by passing whole-automaton before and after snapshots to
 * AbstractAutomatonEdit; this class adds only the label.
 */
package org.pelrenex.goal.gui.undo;

import org.pelrenex.goal.core.aut.Automaton;

public class CutStatesEdit extends AbstractAutomatonEdit {

	private static final long serialVersionUID = 6538142374126337522L;

	public CutStatesEdit(Automaton aut, Automaton before, Automaton after){
		super(aut, before, after);
	}
	
	@Override
	public String getPresentationName(){
		return "Cut States";
	}
	
}
