/*
 * Adapts Game2NMG to co-Büchi games. Only co-Büchi games are applicable, and a cycle counts as
 * accepting when the game's co-Büchi condition accepts its state set.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.CoBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateSet;

public class NCG2NMG extends Game2NMG {

	public NCG2NMG() {
		super();
	}
	
	public NCG2NMG(Properties options) {
		super(options);
	}
	
	@Override
	protected boolean isAccepting(Game game, StateSet cycle) {
		return ((CoBuchiAcc) game.getAcc()).isAccepting(cycle);
	}

	@Override
	protected boolean isApplicable(Game game) {
		return OmegaUtil.isNCG(game);
	}
	
}
