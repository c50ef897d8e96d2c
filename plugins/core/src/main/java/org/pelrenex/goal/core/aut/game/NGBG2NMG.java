package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.GeneralizedBuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * Adapts Game2NMG to generalized Büchi games. Only those games are applicable, and a cycle counts
 * as accepting when the generalized Büchi condition accepts its state set.
 */
public class NGBG2NMG extends Game2NMG {

	public NGBG2NMG() {
		super();
	}
	
	public NGBG2NMG(Properties options) {
		super(options);
	}
	
	@Override
	protected boolean isAccepting(Game game, StateSet cycle) {
		return ((GeneralizedBuchiAcc) game.getAcc()).isAccepting(cycle);
	}

	@Override
	protected boolean isApplicable(Game game) {
		return OmegaUtil.isNGBG(game);
	}
	
}
