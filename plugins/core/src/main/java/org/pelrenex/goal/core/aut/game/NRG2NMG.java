/*
 * Overrides two hooks of Game2NMG: isApplicable admits only games that OmegaUtil reports as Rabin
 * games, and isAccepting decides a cycle's state set with the game's own Rabin condition.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.RabinAcc;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * Convert Rabin games to Muller games
 */
public class NRG2NMG extends Game2NMG {

	public NRG2NMG() {
		super();
	}
	
	public NRG2NMG(Properties options) {
		super(options);
	}

	@Override
	protected boolean isAccepting(Game game, StateSet cycle) {
		RabinAcc acc = (RabinAcc) game.getAcc();
		return acc.isAccepting(cycle);
	}

	@Override
	protected boolean isApplicable(Game game) {
		return OmegaUtil.isNRG(game);
	}

}
