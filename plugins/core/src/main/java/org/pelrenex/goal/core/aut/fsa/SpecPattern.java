/*
 * Named specification patterns plus UNKNOWN. toString gives each constant a capitalised, spaced
 * display name instead of the enum's default constant name. Every constant has its own case, so
 * the default branch is not reached.
 */
package org.pelrenex.goal.core.aut.fsa;

public enum SpecPattern {
	UNIVERSALITY, EXISTENCE, BOUNDEDEXISTENCE, PRECEDENCE, RESPONSE, PRECEDENCECHAIN, RESPONSECHAIN, CONSTRAINEDCHAINPATTERNS, INFINITELYOFTEN, UNKNOWN;
	public String toString() {
		switch (this) {
		case UNIVERSALITY:
			return "Universality";
		case EXISTENCE:
			return "Existence";
		case BOUNDEDEXISTENCE:
			return "Bounded Existence";
		case PRECEDENCE:
			return "Precedence";
		case RESPONSE:
			return "Response";
		case PRECEDENCECHAIN:
			return "Predecence Chain";
		case RESPONSECHAIN:
			return "Response Chain";
		case CONSTRAINEDCHAINPATTERNS:
			return "Constrained Chain Patterns";
		case INFINITELYOFTEN:
			return "Infinitely Often";
		case UNKNOWN:
			return "Unknown";
		default:
			return "";
		}
	}
}
