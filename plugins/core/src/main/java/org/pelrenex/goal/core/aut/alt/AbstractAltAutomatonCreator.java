/*
 * Builds new, empty alternating automata with the default alphabet type and label position, the
 * style fixed at construction, and an acceptance condition from newInstance() on the stored one;
 * toString gives the same text as getName.
 */
package org.pelrenex.goal.core.aut.alt;

import org.pelrenex.goal.core.EditableCreator;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.AcceptanceCondition;

public class AbstractAltAutomatonCreator implements EditableCreator<AltAutomaton> {

	private final String name;
	private final AltStyle style;
	private final AcceptanceCondition acc;
	
	/**
	 * Because the constructor is protected, only subclasses or classes in this package can create
	 * instances.
	 */
	protected AbstractAltAutomatonCreator(String name, AltStyle style, AcceptanceCondition acc) {
		this.name = name;
		this.style = style;
		this.acc = acc;
	}
	
	@Override
	public AltAutomaton create() {
		AltAutomaton aut = new AltAutomaton(
				Preference.getDefaultAlphabetType(),
				Preference.getDefaultLabelPosition(),
				this.style
			);
		aut.setAcc(this.acc.newInstance());
		return aut;
	}
	
	@Override
	public String getName() {
		return this.name;
	}
	
	@Override
	public String toString() {
		return getName();
	}
}
