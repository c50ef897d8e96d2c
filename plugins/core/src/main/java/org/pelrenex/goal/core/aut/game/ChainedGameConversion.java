/*
 * Converts a game one step at a time along seq: each adjacent pair of types picks its registered
 * conversion, which receives this conversion's options and turns the previous result into the
 * next.
 */
package org.pelrenex.goal.core.aut.game;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;

/**
 * Runs the registered conversions along a sequence of game types, the first being the type of
 * the input.
 */
public class ChainedGameConversion extends GameConversion {

	private final GameType[] seq;

	public ChainedGameConversion(GameType[] seq, Properties options) {
		super(options);
		this.seq = seq;
	}

	@Override
	public Game convert(Game game) throws UnsupportedException {
		Game res = game;
		// With fewer than two types in seq the loop never runs, and the input game itself is
		// returned, not a copy.
		for (int i = 0; i + 1 < seq.length; i++) {
			GameConversion conv = GameConversionRepository.getConversion(seq[i], seq[i + 1]);
			if (conv == null) {
				throw new UnsupportedException("No conversion from " + seq[i] + " to " + seq[i + 1] + ".");
			}
			conv.getOptions().addProperties(getOptions());
			addSubAlgorithm(conv);
			appendStageMessage("Converting " + seq[i] + " to " + seq[i + 1] + ".\n");
			res = conv.convert(res);
			// Each step is detached once done, so only the running step stays attached.
			removeSubAlgorithm(conv);
		}
		return res;
	}
}
