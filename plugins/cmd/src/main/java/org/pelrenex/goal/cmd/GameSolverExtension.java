package org.pelrenex.goal.cmd;

import org.pelrenex.goal.core.aut.game.GameSolver;

/**
 * A game solver for the command solve: its name and help, the solver it runs, and how the
 * arguments of the command become the solver's options.
 */
public interface GameSolverExtension extends CommandDescriptor, CommandConfigurator {

	public GameSolver<?> getSolver();

	public void setSolver(GameSolver<?> solver);

}
