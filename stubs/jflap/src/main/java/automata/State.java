/*
 * Stand-in for the JFLAP host (automata.State): JFLAP is served by no reachable
 * registry, so this file gives only the members the games call.
 */
package automata;

import java.awt.Point;
import java.io.Serializable;

/**
 * A state of an automaton, known by its ID and drawn at a point.
 */
public class State implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private Point point;

	public State(int id, Point point) {
		this.id = id;
		this.point = point;
	}

	public int getID() {
		return id;
	}

	public Point getPoint() {
		return point;
	}

	/**
	 * The name is "q" followed by the ID.
	 */
	public String getName() {
		return "q" + id;
	}

	public String toString() {
		return getName();
	}
}
