package org.pelrenex.goal.core.aut;

/**
 * The model used to generate an automaton.
 *
 */
public enum GenerationModel {

	/**
	 * The only two generation models.
	 */
	PROBABILITY, DENSITY;
}
