/*
 * Stand-in for the JFLAP host (automata.fsa.FSATransition): JFLAP is served by no
 * reachable registry, so this file gives only the members the games call.
 */
package automata.fsa;

import automata.State;
import automata.Transition;

/**
 * A transition of a finite state automaton, labelled with a symbol.
 */
public class FSATransition extends Transition {

	private static final long serialVersionUID = 1L;

	private String label;

	public FSATransition(State from, State to, String label) {
		super(from, to);
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public Transition copy(State from, State to) {
		return new FSATransition(from, to, label);
	}

	/**
	 * Two transitions are equal when they join the same states with the same label.
	 */
	public boolean equals(Object o) {
		if (!(o instanceof FSATransition)) {
			return false;
		}
		FSATransition t = (FSATransition) o;
		return from == t.from && to == t.to && label.equals(t.label);
	}

	public int hashCode() {
		return from.hashCode() ^ to.hashCode() ^ label.hashCode();
	}

	public String toString() {
		return from + " " + label + " " + to;
	}
}
