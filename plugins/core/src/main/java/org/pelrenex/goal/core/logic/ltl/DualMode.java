package org.pelrenex.goal.core.logic.ltl;

/**
 * The dual pairs of temporal operators used when pushing negations inwards:
 * UWSB pairs until with unless (weak until) and since with backto (weak
 * since); URST pairs until with release and since with trigger.
 */
public enum DualMode {
	UWSB, URST
}
