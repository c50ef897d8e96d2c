/*
 * Converts an automaton through a fixed sequence of automaton types, feeding each stage's result
 * into the next. The constructor requires at least two types. convert first checks the input
 * against the first type, then calls each later type's convert with this algorithm's options,
 * adding one unit of progress per stage.
 */
package org.pelrenex.goal.core.aut;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Conversion;
import org.pelrenex.goal.core.Properties;

/**
 * This class implements a automaton conversion given a few automaton converters.
 *
 */
public class ChainedConversion extends AbstractAlgorithm implements Conversion<Automaton, Automaton> {
	
	private AutomatonType[] conv_seq;
	
	public ChainedConversion(AutomatonType[] seq) {
		this(seq, new Properties());
	}
	
	public ChainedConversion(AutomatonType[] seq, Properties options) {
		super(options);
		
		if (seq.length < 2) {
			throw new IllegalArgumentException("The number of automaton types in the conversion sequence must be greater than 1.");
		}

		this.conv_seq = seq;
	}

	@Override
	public Automaton convert(Automaton aut) {
		if (!conv_seq[0].isInstance(aut)) {
			throw new IllegalArgumentException("An automaton of type " + conv_seq[0] + " is required.");
		}
		
		this.setDeterministicProgress(true);
		this.setMaximalProgress(conv_seq.length - 1);
		
		// For the sequence {A, B, C} this runs two conversions, A to B and then B to C, which
		// matches the maximal progress of length minus one set above.
		for (int i = 1; i < conv_seq.length; i++) {
			this.appendStageMessage("Converting from " + conv_seq[i - 1] + " to " + conv_seq[i] + ".\n");
			aut = conv_seq[i].convert(aut, this.getOptions());
			this.addProgress(1);
		}
		
		return aut;
	}

}
