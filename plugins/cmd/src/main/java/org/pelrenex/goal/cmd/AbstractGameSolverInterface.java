/*
 * Stores a game solver and a free-text description for a solver interface, and each getter returns
 * its field as last set.
 */
package org.pelrenex.goal.cmd;

import org.pelrenex.goal.core.aut.game.GameSolver;

public abstract class AbstractGameSolverInterface extends DefaultCommandDescriptor implements GameSolverInterface {

    protected GameSolver<?> solver = null;
    /**
     * Starts as an empty string rather than null, so getDescription returns text until a caller
     * sets null.
     */
    protected String description = "";

    @Override
    public GameSolver<?> getSolver() {
        return this.solver;
    }

    @Override
    public void setSolver(GameSolver<?> solver) {
        this.solver = solver;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

}
