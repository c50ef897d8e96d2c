package org.pelrenex.goal.core.tran.inctableau;

import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * Class for edges between two <code>Atom</code>s of the tableau.
 * 
 * @see Atom
 * @see EdgePlus
 */
public class Edge {

	private Atom from;

	private Atom to;

	/**
	 * 1 when To misses the next set of From, 2 when From misses the previous-before set of To,
	 * 3 when the edge is satisfactory. Set by {@link #isSatisfactory()}.
	 */
	private int direction = 0;

	public Edge(Atom from, Atom to) {
		this.from = from;
		this.to = to;
	}

	public Atom getFrom() {
		return from;
	}

	public Atom getTo() {
		return to;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * An edge is satisfactory when To holds every formula From's next formulae ask for, and From
	 * holds every formula To's previous and before formulae ask for.
	 */
	public boolean isSatisfactory() {
		Set<LTL> next = from.getNext();
		if (!to.getFormulae().containsAll(next)) {
			setDirection(1);
			return false;
		}
		if (!from.getFormulae().containsAll(to.getPreviousBefore())) {
			setDirection(2);
			return false;
		}
		setDirection(3);
		return true;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj != null && obj.getClass() == getClass()) {
			return from.equals(((Edge) obj).from) && to.equals(((Edge) obj).to);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return 31 * from.hashCode() + to.hashCode();
	}

	@Override
	public String toString() {
		return from + " -> " + to;
	}
}
