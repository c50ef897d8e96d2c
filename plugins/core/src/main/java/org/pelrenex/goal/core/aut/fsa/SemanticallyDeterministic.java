/*
 * Three-valued flag whose toString gives the display words Unknown, Yes and No.
 */
package org.pelrenex.goal.core.aut.fsa;

public enum SemanticallyDeterministic {
	UNKNOWN, YES, NO;
	public String toString() {
		switch (this) {
		case UNKNOWN:
			return "Unknown";
		case YES:
			return "Yes";
		case NO:
			return "No";
		default:
			return "";
		}
	}
}
