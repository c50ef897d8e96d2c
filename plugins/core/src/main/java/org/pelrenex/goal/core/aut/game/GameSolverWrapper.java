/*
 * Pairs one game with one solver and registers the solver as a sub-algorithm; the game is reported
 * as the intermediate result, and solve() hands it to the solver.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.AbstractEditableAlgorithm;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;

public class GameSolverWrapper extends AbstractEditableAlgorithm {

	private final Game game;

	private final GameSolver<?> solver;
	
	public GameSolverWrapper(Game game, GameSolver<?> solver){
		this.game = game;
		this.solver = solver;
	
		this.addSubAlgorithm(solver);
	}
	
	@Override
	public Editable getIntermediateResult() {
		return game;
	}

	public Solution<?> solve() throws UnsupportedException{
		return solver.solve(this.game);
	}
}
