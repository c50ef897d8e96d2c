/*
 * Exposes a graph component's acceptance status as a derived property string, read afresh from its
 * owning automaton's acceptance condition on every call.
 */
package org.pelrenex.goal.core.aut;

import org.pelrenex.goal.core.DerivedProperty;

public class AcceptanceProperty extends DerivedProperty {
	
	private static final long serialVersionUID = -8894208218692055629L;

	public AcceptanceProperty(GraphComponent c) {
		super(c);
	}

	@Override
	public String getProperty() {
		
		GraphComponent c = (GraphComponent) getPropertyOwner();
		
		Automaton aut = c.getAutomaton();
		// A component without an automaton, or an automaton without an acceptance condition,
		// yields an empty string.
		if (aut != null && aut.getAcc() != null) {
			Acc<?> acc = aut.getAcc();
			return acc.getAcceptanceString(c);
		}	
		return "";
	}

	@Override
	public DerivedProperty clone(Object obj) {
		if (obj instanceof GraphComponent) {
			return new AcceptanceProperty((GraphComponent) obj);
		}
		// Owners that are not graph components get null instead of a clone.
		return null;
	}
}
