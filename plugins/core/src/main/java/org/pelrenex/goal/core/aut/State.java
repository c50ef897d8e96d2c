package org.pelrenex.goal.core.aut;

import java.awt.Point;
import java.util.Collection;

import org.pelrenex.goal.core.Preference;

/**
 * This class represents an state in an automaton, a graphic game or a data
 * structure in an operation. A state has a unique identification number and a
 * name which is used to replace the unique number when being displayed.
 */
public class State extends GraphicComponent {
	/**
	 * Changing this value makes states serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 8030301932718250303L;
	
	/**
	 * Property keys that getBuiltinPropertyNames adds to the built-in names.
	 */
	public final static String SELFLOOP_ORIENTATION = "SelfloopOrientation";
	public final static String INIT_ORIENTATION = "InitOrientation";

	/**
	 * Constructs a state with an integer id at a random position.
	 * 
	 * @param id
	 *            this state's id.
	 */
	public State(int id) {
		super(id);
		// x lands in 50..549 and y in 50..349; clone and copyInfo overwrite this position.
		setPosition(new Point((int) (50 + Math.random() * 500),
				(int) (50 + Math.random() * 300)));
	}
	
	/**
	 * Sets the position of this state. The position value is stored in this
	 * object's property list and will be saved to a file.
	 * 
	 * @param p
	 *            the new position of this state.
	 */
	public void setPosition(Point p) {
		// A null point leaves the stored position unchanged.
		if (p != null) {
			setPosition(p.getX(), p.getY());
		}
	}

	/**
	 * Sets the position of this state in the two dimensional space. The position
	 * is stored in this object's property list and will be saved to a file.
	 * 
	 * @param x
	 *            the x coordinate of the position.
	 * @param y
	 *            the y coordinate of the position.
	 */
	public void setPosition(double x, double y) {
		// Coordinates are truncated, not rounded: 12.9 is stored as "12".
		properties.setProperty("X", String.valueOf((int) x));
		properties.setProperty("Y", String.valueOf((int) y));
	}

	/**
	 * Returns the position of this state.
	 * 
	 * @return the position of this state.
	 */
	public Point getPosition() {
		Point p = null;
		try {
			String str_x = properties.getProperty("X");
			String str_y = properties.getProperty("Y");
			if (str_x != null && str_y != null) {
				// Parsed as float so decimal text such as "12.5" is still accepted, then truncated
				// to 12.
				float x = Float.parseFloat(str_x);
				float y = Float.parseFloat(str_y);
				p = new Point((int) x, (int) y);
			} else {
				// Missing or malformed coordinates fall back to the origin, so this never returns
				// null.
				p = new Point(0, 0);
			}
		} catch (NumberFormatException e) {
			p = new Point(0, 0);
		}
		return p;
	}
	
	/**
	 * Always the prefix plus ID, ignoring any given name; getDisplayName prefers the name.
	 */
	public String getIdentityName() {
		return Preference.getStatePrefix() + getID();
	}
	
	public String getDisplayName() {
		String name = super.getName();
		// A null or empty name falls back to the identity form.
		if (name == null || name.isEmpty()) {
			name = Preference.getStatePrefix() + getID();
		}
		return name;
	}
	
	@Override
	public Collection<String> getBuiltinPropertyNames() {
		Collection<String> names = super.getBuiltinPropertyNames();
		names.add(State.SELFLOOP_ORIENTATION);
		names.add(State.INIT_ORIENTATION);
		return names;
	}

	@Override
	public void copyInfo(GraphComponent comp) {
		super.copyInfo(comp);
		if (comp instanceof State) {
			State s = (State) comp;
			setPosition((Point) s.getPosition().clone());
		}
	}

	/**
	 * Creates and returns a copy of this State.
	 * 
	 * @return a copy of this State.
	 */
	@Override
	public State clone() {
		// The new state first gets a random position; copyInfo then replaces it with this state's.
		State s = new State(getID());
		s.copyInfo(this);
		return s;
	}

	/**
	 * Returns true if the specified object is a state with the same ID as this
	 * state, false otherwise.
	 * 
	 * @param obj
	 *            the specified object.
	 * @return true if the specified object is a state with the same ID as this
	 *         state, false otherwise.
	 */
	@Override
	public boolean equals(Object obj) {
		// Equality and hashCode use only the ID, so states with equal IDs from different automata
		// compare equal.
		if (obj == null || !(obj instanceof State)) {
			return false;
		} else {
			State s = (State) obj;
			if (getID() == s.getID()) {
				return true;
			} else {
				return false;
			}
		}
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
	
	/**
	 * Implements the inherited hashCode to make <code>equals</code> work
	 * properly.
	 * 
	 * @return the hashcode for this object.
	 */
	@Override
	public int hashCode() {
		return getID();
	}

	@Override
	protected AutomatonEvent createAutomatonEvent() {
		return new StateEvent(this, 3);
	}

	@Override
	public boolean isLabelOn() {
		Automaton aut = getAutomaton();
		// Only states attached to an automaton whose label position is OnState show labels.
		if (aut != null && aut.getLabelPosition() == Position.OnState) {
			return true;
		}
		return false;
	}
}
