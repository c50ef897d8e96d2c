package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;

/**
 * Turns a game of one type into an equivalent game of another type: each player wins from the
 * same states.
 */
public abstract class GameConversion extends AbstractAlgorithm {

	public GameConversion() {
		super();
	}

	public GameConversion(Properties options) {
		super(options);
	}

	public abstract Game convert(Game game) throws UnsupportedException;

}
