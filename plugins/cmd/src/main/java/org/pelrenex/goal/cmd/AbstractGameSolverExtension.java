/*
 * Keeps the game solver an extension works with in a single protected field, which stays null
 * until setSolver is called.
 */
package org.pelrenex.goal.cmd;

import org.pelrenex.goal.core.aut.game.GameSolver;

public abstract class AbstractGameSolverExtension extends DefaultCommandDescriptor
implements GameSolverExtension {

	protected GameSolver<?> solver = null;

	@Override
	public GameSolver<?> getSolver() {
		return solver;
	}

	@Override
	public void setSolver(GameSolver<?> solver) {
		this.solver = solver;
	}

}
