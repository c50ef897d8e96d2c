package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.Message;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;

/**
 * Converts a Büchi game to a parity game. The conversion is straightforward:
 * accepting states get parity 0 and all other states get parity 1.
 */
public class NBG2NPG extends GameConversion {

	public NBG2NPG() {
		
	}
	
	@Override
	public Game convert(Game game) throws UnsupportedException {
		if( ! OmegaUtil.isNBG(game) ) {
			throw new IllegalArgumentException( 
					Message.onlyForGame(BuchiAcc.class) );
		}
		
		// Works on a clone, so the caller's game keeps its Büchi condition.
		game = game.clone();
		BuchiAcc bacc = (BuchiAcc)game.getAcc();
		
		ParityAcc pacc = new ParityAcc();
		// Index 0 receives the accepting states and index 1 receives all the others. For example,
		// states {a, b} with only a accepting give parity sets {a} and {b}.
		pacc.add( new StateSet() );
		pacc.add( new StateSet() );
		
		for( State s : game.getStates() ) {
			if( bacc.contains(s) ) {
				pacc.getAt(0).add(s);
			} else {
				pacc.getAt(1).add(s);
			}
		}
		
		game.setAcc(pacc);
		
		return game;
	}

	
}
