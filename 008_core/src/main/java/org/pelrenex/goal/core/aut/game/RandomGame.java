package org.pelrenex.goal.core.aut.game;

import java.util.Collections;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.RandomAutomaton;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.util.MaximumRetryException;

/**
 * Random game generator.
 * 
 * 
 */
public class RandomGame extends RandomAutomaton<Game> {

	/**
	 * Default player 0 state to player 1 state ratio.
	 */
	public static final double DEFAULT_PLAYER_STATE_RATIO = 1.0;

	private double ratio = DEFAULT_PLAYER_STATE_RATIO;

	/**
	 * Set the player 0 state and player 1 state ratio. For example, 1.0 means
	 * the number of player 0 states and player 1 states is equal. 2.0 means the
	 * number of player 0 states is twice the number of player 1 states.
	 * 
	 * @param d the ratio
	 */
	public void setPlayerStateRatio(double d) {
		ratio = d;
	}

	/**
	 * Get the player 0 state and player 1 state ratio. The default is
	 * <code>{@value #DEFAULT_PLAYER_STATE_RATIO}</code>.
	 * 
	 */
	public double getPlayerStataRatio() {
		return ratio;
	}

	@Override
	protected Game createAutomaton(AlphabetType type, Position position) {
		return new Game(type, position);
	}

	@Override
	public Game random() throws MaximumRetryException, UnsupportedException {
		Game game = super.random();

		StateList states = new StateList(game.getStates());
		// The number of P1 states is n/(ratio+1), truncated. For example, 10 states with ratio 1.0
		// give 5, and with ratio 2.0 give 3. A ratio of -1 divides by zero, and the cast yields
		// Integer.MAX_VALUE.
		int num = (int) (states.size() * 1.0 / (ratio + 1));

		// Each chosen state is removed from the list, so no state is switched twice. The states
		// not chosen keep the player they were created with.
		for (int i = 0; i < num && states.size() > 0; i++) {
			Collections.shuffle(states); // To make it as random as possible.
			GameState s = (GameState) states.get(0);
			s.setPlayer(GamePlayer.P1);
			states.remove(s);
		}

		return game;
	}

}
