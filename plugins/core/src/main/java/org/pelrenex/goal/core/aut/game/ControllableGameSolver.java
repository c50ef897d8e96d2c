/*
 * Game solver that can be stepped as a ControllableAlgorithm and whose solution coloring can be
 * set and read.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.ControllableAlgorithm;

public interface ControllableGameSolver<T extends Strategy<?>>
		extends GameSolver<T>, ControllableAlgorithm {

	public void setSolutionColoring(SolutionColoring coloring);
	
	public SolutionColoring getSolutionColoring();
	
}
