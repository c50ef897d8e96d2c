package org.pelrenex.goal.core.aut.game;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pelrenex.goal.core.AbstractControllableAlgorithm;
import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.Transition;

/**
 * 
 * This is an abstract implementation of ControllableGameSolver interface. Skeletal implementation of adding/removing gameListener is provided.
 * 
 */
public abstract class AbstractControllableGameSolver<T extends Strategy<?>> extends AbstractControllableAlgorithm implements ControllableGameSolver<T> {
	/**
	 * The opacity for states and transitions inside the subgame
	 */
	public static final int SUBGAME_OPACITY = 100;
	
	/**
	 * The opacity for states and transitions outside the subgame
	 */
	public static final int OUTSIDE_SUBGAME_OPACITY = 10;

	/**
	 * The list of GameListeners added to this solver, which will be notified by fireGameEvent() method
	 */
	protected List<GameListener> listeners = new ArrayList<GameListener>();
	
	
	/**
	 * The delegator of GameSolution onto the game
	 */
	protected SolutionColoring coloring = null;
	
	/**
	 * @param name	The displayed name of this solver
	 */
	public AbstractControllableGameSolver(String name) {
		super(name);
	}
	
	/**
	 * Sets a coloring for this solver.
	 * 
	 * @param c	The delegator to set
	 */
	@Override
	public void setSolutionColoring(SolutionColoring c){
		this.coloring = c;
	}
	
	/**
	 * @return	The delegator of this solver
	 */
	@Override
	public SolutionColoring getSolutionColoring(){
		return this.coloring;
	}
	
	/**
	 * Color an area by setting foreground color of its states
	 * 
	 * @param area
	 * @param c
	 */
	protected void color(StateSet area, Color c) {
		// Coloring is purely visual and is skipped when no solution coloring is set.
		if (getSolutionColoring() == null) {
			return;
		}
		
		for(State s : area){
			s.setColor(c);
		}
	}
	
	/**
	 * Set the opacity of each state and edge in the game
	 * 
	 * If it lies in the subgame, 
	 * 		set as intensive 
	 * Otherwise, 
	 * 		set as transparent
	 * 
	 * @param game
	 * @param subgame
	 */
	protected void setOpacity(Game game, StateSet subgame) {
		if(getSolutionColoring() == null){
			return;
		}
		
		//for all state not in the subgame, enforce a transparent opacity to gray it outside
		for(State s: game.getStates()){
			if(subgame.contains(s)){
				s.setOpacity(SUBGAME_OPACITY);
			}
			else{
				s.setOpacity(OUTSIDE_SUBGAME_OPACITY);
			}
		}
		
		//for transition, if any of its state is not in the subgame, enforce a transparent opacity to gray it outside
		for(Transition tran: game.getTransitions()){
			// A transition with either end outside the subgame is grayed, even if the other end is
			// inside.
			if(subgame.contains(tran.getFromState()) && subgame.contains(tran.getToState())){
				tran.setOpacity(SUBGAME_OPACITY);	//enforce intensively coloring instead of arbitrary graying
			}
			else{
				tran.setOpacity(OUTSIDE_SUBGAME_OPACITY);	//enforce transparency to gray the transition outside
			}
		}
	}
	
	/**
	 * Color the solution on the game if a solution coloring is set.
	 * 
	 * @param game		The solved game
	 * @param solution	The solution to be colored
	 */
	protected void colorSolution(Game game, Solution<?> solution){
		// Goes through the getter rather than the field, so an overriding getSolutionColoring
		// decides what is used.
		SolutionColoring coloring = getSolutionColoring();
		if(coloring != null){
			coloring.color(game, solution);
		}
	}

	/**
	 * A solver shows no result of its own while it runs; GameSolverWrapper shows the game.
	 */
	@Override
	public Editable getIntermediateResult() {
		return null;
	}

	// the default implementation to solve completely.
	@Override
	public Solution<T> solve(Game game) throws UnsupportedException {
		// The whole game counts as the subgame to solve.
		return solve(game, new StateSet(game.getStates()));
	}
	
	/**
	 * Notify all listeners that a subgame has been solved.
	 * 
	 * @param e	The event to pass to the listeners
	 */
	protected void fireGameEvent(GameEvent<?> e) {
		// Listeners must not add or remove listeners inside onSubgameSolved, because the ArrayList
		// iterator would throw ConcurrentModificationException.
		for (GameListener l : listeners){
			l.onSubgameSolved(e);
		}
	}
	
	/**
	 * Add the given game listener to this solver. Any duplicated register for a same listener will be ignored.
	 * 
	 * @param listener	The listener to add.
	 */
	@Override
	public void addGameListener(GameListener listener){
		// Duplicates are detected with equals, so equal listeners are registered only once.
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	/**
	 * Remove the given game listener from this solver. Any removal for a listener that has not been registered will be ignored. 
	 * 
	 * @param listener	The listener to remove
	 */
	@Override
	public void removeGameListener(GameListener listener){
		listeners.remove(listener);
	}
	
	/**
	 * @return	The listeners notified by the fireGameEvent() method of this solver
	 */
	@Override
	public Collection<GameListener> getGameListeners(){
		// This is the live list, so changes made by callers change who is notified.
		return listeners;
	}
}
