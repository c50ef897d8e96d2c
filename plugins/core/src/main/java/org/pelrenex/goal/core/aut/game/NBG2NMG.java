/*
 * Adapts Game2NMG to Büchi games. Only Büchi games are applicable, and a cycle counts as accepting
 * when the game's Büchi condition accepts its state set.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateSet;

public class NBG2NMG extends Game2NMG {

	public NBG2NMG() {
		super();
	}
	
	public NBG2NMG(Properties options) {
		super(options);
	}
	
	@Override
	protected boolean isAccepting(Game game, StateSet cycle) {
		return ((BuchiAcc) game.getAcc()).isAccepting(cycle);
	}

	@Override
	protected boolean isApplicable(Game game) {
		return OmegaUtil.isNBG(game);
	}
	
}
