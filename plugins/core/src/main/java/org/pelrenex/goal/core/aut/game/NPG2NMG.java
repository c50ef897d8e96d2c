/*
 * Overrides two hooks of Game2NMG: isApplicable admits only games that OmegaUtil reports as parity
 * games, and isAccepting decides a cycle's state set with the game's own parity condition.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * Convert parity games to Muller games
 */
public class NPG2NMG extends Game2NMG {

	public NPG2NMG() {
		super();
	}
	
	public NPG2NMG(Properties options) {
		super(options);
	}

	@Override
	protected boolean isAccepting(Game game, StateSet cycle) {
		ParityAcc acc = (ParityAcc) game.getAcc();
		return acc.isAccepting(cycle);
	}

	@Override
	protected boolean isApplicable(Game game) {
		return OmegaUtil.isNPG(game);
	}
	
}
