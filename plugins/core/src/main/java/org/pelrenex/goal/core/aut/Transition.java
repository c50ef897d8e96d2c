package org.pelrenex.goal.core.aut;

import java.awt.Point;
import java.util.Collection;
import java.util.Set;

/**
 * This class represents a transition in an automaton, a graphic game or a data
 * structure in an operation. A transition has an identification number, a from
 * state, a to state and a label.
 */
public class Transition extends GraphicComponent {
	private static final long serialVersionUID = 3895282109003870395L;

	private State from = null;

	private State to = null;

	public final static String CONTROL_POINT_X = "ControlPointX";

	public final static String CONTROL_POINT_Y = "ControlPointY";

	public Transition(int id, State from, State to) {
		super(id);
		this.from = from;
		this.to = to;
	}

	/**
	 * Returns the state from which this transition begins.
	 * 
	 * @return the state from which this transition begins.
	 */
	public State getFromState() {
		return from;
	}

	/**
	 * Sets the from state to <code>s</code>.
	 * 
	 * <p>
	 * This method is protected as it should only be called within the
	 * <code>Automaton</code> class. To modify the from state of a transition,
	 * one should always consistently use {@link Automaton#setTransitionFromState(Transition, State)}
	 * 
	 * @param s
	 *            the state from which this transition begins.
	 */
	protected void setFromState(State s) {
		this.from = s;
		// Listeners are notified after the field changes, so they see the new state.
		dispatchAutomatonEvent();
	}

	/**
	 * Returns the state to which this transition ends.
	 * 
	 * @return the state to which this transition ends.
	 */
	public State getToState() {
		return to;
	}

	/**
	 * Sets the to state to <code>s</code>.
	 * 
	 * <p>
	 * This method is protected as it should only be called within the
	 * <code>Automaton</code> class. To modify the to state of a transition,
	 * one should always consistently use {@link Automaton#setTransitionToState(Transition, State)}
	 * 
	 * @param s
	 *            the state to which this transition ends.
	 */
	protected void setToState(State s) {
		this.to = s;
		dispatchAutomatonEvent();
	}
	
	@Override
	public Collection<String> getBuiltinPropertyNames() {
		Collection<String> names = super.getBuiltinPropertyNames();
		names.add(Transition.CONTROL_POINT_X);
		names.add(Transition.CONTROL_POINT_Y);
		return names;
	}

	/**
	 * Creates and returns a copy of this Transition with a new from state and a
	 * new to state.
	 * 
	 * @param from
	 *            the new start state of this transition.
	 * @param to
	 *            the new ends state of this transition.
	 * 
	 * @return a copy of this Transition.
	 */
	public Transition clone(State from, State to) {
		// Keeps this transition's ID, so the copy equals the original under equals and hashCode.
		Transition t = new Transition(getID(), from, to);
		t.copyInfo(this);
		return t;
	}

	/**
	 * Creates and returns a copy of this Transition.
	 * 
	 * @return a copy of this Transition.
	 */
	@Override
	public Transition clone() {
		// The copy shares the same from and to State objects.
		Transition t = new Transition(getID(), getFromState(), getToState());
		t.copyInfo(this);
		return t;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// Equality is by ID only; a non-Transition argument ends in the caught ClassCastException
		// and returns false.
		try {
			Transition t = (Transition) obj;
			if (t.getID() == getID()) {
				return true;
			} else {
				return false;
			}
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public String toString() {
		// String.valueOf prints "null" for an unset endpoint instead of throwing.
		String f = String.valueOf(getFromState());
		String t = String.valueOf(getToState());
		return "(" + f + ", " + getLabel() + ", " + t + ")";
	}
	
	@Override
	public int hashCode() {
		return getID();
	}

	@Override
	protected AutomatonEvent createAutomatonEvent() {
		return new TransitionEvent(this, 6);
	}

	@Override
	public boolean isLabelOn() {
		Automaton aut = getAutomaton();
		// Only transitions in an automaton whose label position is OnTransition show labels.
		if (aut != null && aut.getLabelPosition() == Position.OnTransition) {
			return true;
		}
		return false;
	}
	
	public Set<String> getLiterals() {
		Automaton aut = getAutomaton();
		// Literals depend on the automaton's alphabet type, so a detached transition cannot give
		// them.
		if (aut == null) {
			throw new IllegalArgumentException(
					"The object is not in an automaton.");
		}
		return aut.getAlphabetType().getLiteralStrings(getLabel());
	}
	
	public Point getControlPoint() {
		Point p = null;
		try {
			String x_str = properties.getProperty(CONTROL_POINT_X);
			String y_str = properties.getProperty(CONTROL_POINT_Y);
			// Returns null when either coordinate is missing or malformed, unlike
			// State.getPosition.
			if (x_str != null && y_str != null) {
				float x = Float.parseFloat(x_str);
				float y = Float.parseFloat(y_str);
				p = new Point((int) x, (int) y);
			}
		} catch (NumberFormatException e) {
			// do nothing
		}
		return p;
	}
	
	public void setControlPoint(Point p) {
		// Stored as double text such as "12.0"; getControlPoint parses it as float and truncates.
		// A null point throws NullPointerException.
		properties.setProperty(CONTROL_POINT_X, String.valueOf(p.getX()));
		properties.setProperty(CONTROL_POINT_Y, String.valueOf(p.getY()));
	}
}
