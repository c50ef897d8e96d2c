/*
 * Base for automaton parts that, once setAutomaton attaches them, report each property change to
 * that automaton through an event the subclass builds; while unattached, changes raise no event.
 */
package org.pelrenex.goal.core.aut;

import org.pelrenex.goal.core.AbstractEditable;
import org.pelrenex.goal.core.Properties;

public abstract class AutomatonComponent extends AbstractEditable {
	
	private static final long serialVersionUID = -214828205580486294L;
	
	private Automaton aut = null;
	
	protected AutomatonComponent() {
	}
	
	protected abstract AutomatonEvent createAutomatonEvent();
	
	protected void dispatchAutomatonEvent() {
		if (aut != null) {
			aut.dispatchAutomatonEvent(createAutomatonEvent());
		}
	}
	
	@Override
	public void setProperty(String name, String value) {
		// The property is stored before dispatching, so listeners see the new value.
		super.setProperty(name, value);
		dispatchAutomatonEvent();
	}
	
	@Override
	public void setProperties(Properties props) {
		super.setProperties(props);
		dispatchAutomatonEvent();
	}
	
	public Automaton getAutomaton() {
		return aut;
	}

	protected void setAutomaton(Automaton automaton) {
		aut = automaton;
	}
}
