/*
 * Describes a game solver for the command layer: its name, description, help text and GameSolver
 * instance, plus getOptions, which turns command arguments into solver options. CommandRepository
 * stores these objects by name.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.game.GameSolver;

public interface GameSolverInterface extends GameSolverExtension {
	
	public String getName();

	public void setName(String name);

	public String getDescription();

	public void setDescription(String description);
	
	public String getHelp();

	public void setHelp(String help);
	
	public GameSolver<?> getSolver();
	
	public void setSolver(GameSolver<?> solver);

	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException;
}
