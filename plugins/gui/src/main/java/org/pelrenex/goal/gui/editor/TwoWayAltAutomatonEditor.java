/*
 * AutomatonEditor for a TwoWayAltAutomaton that draws it through a TwoWayAltAutomatonDrawer on a
 * TwoWayAltAutomatonCanvas and describes it by its alternation style and acceptance name.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.alt.twoway.TwoWayAltAutomaton;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.core.draw.TwoWayAltAutomatonDrawer;

public class TwoWayAltAutomatonEditor extends
		AutomatonEditor<TwoWayAltAutomaton> {
	
	private static final long serialVersionUID = 7840380344951180243L;

	public TwoWayAltAutomatonEditor(TwoWayAltAutomaton obj) {
		super(obj);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected AutomatonCanvas<TwoWayAltAutomaton> createAutomatonCanvas(
			TwoWayAltAutomaton obj) {
		// The raw AutomatonDrawer cast, with its warnings suppressed, lets this drawer be passed
		// where an AutomatonDrawer<TwoWayAltAutomaton> is expected.
		return new TwoWayAltAutomatonCanvas((AutomatonDrawer) new TwoWayAltAutomatonDrawer(obj));
	}

	@Override
	public String getSimpleDescription() {
		String desc = "";
		// Gives an empty string when no automaton is set. Otherwise, style X and acceptance name Y
		// give "X Two-Way Alternating Automaton (Y)".
		if (object != null) {
			desc = object.getAltStyle() + " Two-Way Alternating Automaton" + " (" + object.getAcc().getDisplayName() + ")";
		}
		return desc;
	}
}
