package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * Converts a Buchi game into a parity game in the following way:
 * 
 * <pre>
 * Let A be the set of Buchi states. Map A to 0 and V - A to 1.
 * </pre>
 * 
 * 
 */
public class NBG2NPG extends GameConversion {

	@Override
	public Game convert(Game game) throws UnsupportedException {

		if (!OmegaUtil.isNBG(game))
			throw new IllegalArgumentException(Message
					.onlyForGame(BuchiAcc.class));

		// The input game keeps its Buchi acceptance; only the clone is changed.
		game = game.clone();

		BuchiAcc bacc = (BuchiAcc) game.getAcc();
		ParityAcc pacc = new ParityAcc();
		// Index 0 (even) holds the Buchi states and index 1 (odd) holds the rest. Under the
		// minimal-parity reading, player 0 wins exactly when Buchi states recur infinitely often.
		pacc.add(new StateSet());
		pacc.add(new StateSet());

		for (State s : game.getStates()) {
			if (bacc.contains(s)) {
				pacc.getAt(0).add(s);
			} else {
				pacc.getAt(1).add(s);
			}
		}
		game.setAcc(pacc);

		return game;
	}

}
