/*
 * Builds empty two-way alternating automata with a propositional alphabet and labels placed on
 * transitions. The display name, formula style and acceptance condition come from each subclass
 * constructor.
 */
package org.pelrenex.goal.core.aut.alt.twoway;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.aut.AcceptanceCondition;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.alt.AltStyle;

public class AbstractTwoWayAltAutomatonCreator implements
		EditableCreator<TwoWayAltAutomaton> {

	private final String name;
	private final AltStyle style;
	private final AcceptanceCondition acc;
	
	protected AbstractTwoWayAltAutomatonCreator(String name, AltStyle style, AcceptanceCondition acc){
		this.name = name;
		this.style = style;
		this.acc = acc;
	}
	
	@Override
	public TwoWayAltAutomaton create() {
		// Each call builds a separate automaton and asks the stored condition for a new instance
		// to attach to it.
		TwoWayAltAutomaton aut = new TwoWayAltAutomaton(AlphabetType.PROPOSITIONAL, Position.OnTransition, style);
		aut.setAcc(acc.newInstance());
		return aut;
	}

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public String toString() {
		return getName();
	}
}
