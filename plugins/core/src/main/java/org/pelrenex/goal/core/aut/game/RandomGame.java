/*
 * Builds a random game with the inherited generator, then gives a randomly chosen subset of its
 * states to P1, sized by the state ratio kept in the options (default 1.0).
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.RandomAutomaton;
import org.pelrenex.goal.core.aut.StateList;
import org.pelrenex.goal.core.util.Numbers;

public class RandomGame extends RandomAutomaton<Game> {
	
	public static final String O_PLAYER_STATE_RATIO;
	
	static {
		O_PLAYER_STATE_RATIO = "RandomGamePlayerStateRatio";
		Preference.setDefault(O_PLAYER_STATE_RATIO, 1.0);
	}

	/**
	 * Sets how many P0 states there are for each P1 state: 1.0 gives as many of both, 2.0 twice
	 * as many P0 states.
	 */
	public void setPlayerStateRatio(double d) {
		getOptions().setProperty(O_PLAYER_STATE_RATIO, d);
	}

	@Override
	protected Game createAutomaton(AlphabetType type, Position position) {
		return new Game(type, position);
	}
	
	@Override
	public Game generate() throws GenerationException {
		Game game = super.generate();
		
		double ratio = getOptions().getPropertyAsDouble(O_PLAYER_STATE_RATIO);
		StateList states = new StateList(game.getStates());
		// For n states and ratio r, n/(r+1) states go to P1, rounded down: 10 states give 5 at
		// ratio 1.0 and 3 at ratio 2.0.
		int num = (int) (states.size() * 1.0 / (ratio + 1.0)); 
		for( int i = 0; i < num && states.size() > 0; i++ ) {
			int idx = Numbers.randomInteger(0, states.size());
			GameState s = (GameState) states.get(idx);
			s.setPlayer(GamePlayer.P1);
			// Dropping the chosen entry keeps any state from being picked twice, so num distinct
			// states are changed.
			states.remove(idx);
		}
		
		return game;
	}
}
