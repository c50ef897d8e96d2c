package org.pelrenex.goal.core.aut.game;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.StateSet;

public abstract class AbstractGameSolver<T extends Strategy<?>> extends AbstractAlgorithm implements GameSolver<T> {
	
	/**
	 * The list of GameListeners added to this solver, which will be notified by fireGameEvent() method
	 */
	protected List<GameListener> listeners = new ArrayList<GameListener>();
	
	/**
	 * @param name	The displayed name of this solver
	 */
	public AbstractGameSolver(String name) {
		super(name);
	}
	
	/**
	 * @param name	The displayed name of this solver
	 * @param options	The properties of this solver
	 */
	public AbstractGameSolver(String name, Properties options){
		super(name, options);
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
