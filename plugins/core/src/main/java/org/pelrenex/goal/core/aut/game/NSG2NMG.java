/*
 * Overrides two hooks of Game2NMG: isApplicable admits only games that OmegaUtil reports as
 * Streett games, and isAccepting decides a cycle's state set with the game's own Streett
 * condition, nothing more.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.StreettAcc;

/**
 * Convert Streett games to Muller games
 */
public class NSG2NMG extends Game2NMG {

	public NSG2NMG() {
		super();
	}
	
	public NSG2NMG(Properties options) {
		super(options);
	}

	@Override
	protected boolean isAccepting(Game game, StateSet cycle) {
		StreettAcc acc = (StreettAcc) game.getAcc();
		return acc.isAccepting(cycle);
	}

	@Override
	protected boolean isApplicable(Game game) {
		return OmegaUtil.isNSG(game);
	}

}
