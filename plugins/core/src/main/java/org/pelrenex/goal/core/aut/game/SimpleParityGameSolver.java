/*
 * Solvers for a SimpleParityGame, whole or restricted to a state subset, each returning a
 * SimpleSolution.
 */
package org.pelrenex.goal.core.aut.game;

import java.util.Set;

import org.pelrenex.goal.core.Algorithm;

public interface SimpleParityGameSolver extends Algorithm {

	String getName();

	SimpleSolution solve(SimpleParityGame g);

	SimpleSolution solve(SimpleParityGame g, Set<Integer> subgame);

}
