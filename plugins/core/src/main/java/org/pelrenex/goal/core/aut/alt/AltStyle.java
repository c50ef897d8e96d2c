package org.pelrenex.goal.core.aut.alt;

/**
 * How an alternating automaton reads its transitions. In DNF the transitions of a state on a
 * symbol are alternatives and a connector joins its successors by conjunction; in CNF the
 * transitions must all be taken and a connector offers its successors as alternatives.
 */
public enum AltStyle {
	CNF, DNF;

	/**
	 * The other style: CNF for DNF and DNF for CNF.
	 */
	public AltStyle getDual() {
		return this == CNF ? DNF : CNF;
	}
}
