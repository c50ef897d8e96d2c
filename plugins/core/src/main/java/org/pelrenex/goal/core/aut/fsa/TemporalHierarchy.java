/*
 * Classes of temporal properties, from SAFETY to REACTIVITY, plus UNKNOWEN, whose toString gives
 * capitalised display names, with Unknown for UNKNOWEN.
 */
package org.pelrenex.goal.core.aut.fsa;

public enum TemporalHierarchy {
	SAFETY, GUARANTEE, OBLIGATION, RESPONSE, PERSISTENCE, REACTIVITY, UNKNOWEN;
	public String toString() {
		switch (this) {
		case SAFETY:
			return "Safety";
		case GUARANTEE:
			return "Guarantee";
		case OBLIGATION:
			return "Obligation";
		case RESPONSE:
			return "Response";
		case PERSISTENCE:
			return "Persistence";
		case REACTIVITY:
			return "Reactivity";
		case UNKNOWEN:
			return "Unknown";
		default:
			return "";
		}
	}
}
