/*
 * Editor for alternating automata that draws through an AltAutomatonDrawer and describes the
 * automaton by acceptance name, alternation style and alphabet type.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.alt.AltAutomaton;
import org.pelrenex.goal.core.draw.AltAutomatonDrawer;
import org.pelrenex.goal.core.draw.AutomatonDrawer;

public class AltAutomatonEditor extends AutomatonEditor<AltAutomaton> {

	private static final long serialVersionUID = 7840380344951180243L;

	public AltAutomatonEditor(AltAutomaton aut) {
		super(aut);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected AutomatonCanvas<AltAutomaton> createAutomatonCanvas(AltAutomaton obj) {
		// The drawer is cast through the raw type to fit the AutomatonDrawer<AltAutomaton>
		// parameter.
		return new AltAutomatonCanvas((AutomatonDrawer) new AltAutomatonDrawer(obj));
	}
	


	@Override
	public String getSimpleDescription() {
		// Stays empty when no automaton is loaded.
		String desc = "";
		if(object != null) {
			desc = "Alternating " + object.getAcc().getDisplayName() + " Automaton in " + object.getAltStyle() + " (" + object.getAlphabetType().toString() + " Alphabet)";
		}
		return desc;
	}

}
