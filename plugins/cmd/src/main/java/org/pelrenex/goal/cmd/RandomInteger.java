/*
 * Produces one random integer per generate call by reading the lower and upper bounds from the
 * options returned by getOptions and passing them to Numbers.randomInteger.
 */
package org.pelrenex.goal.cmd;

import org.pelrenex.goal.core.AbstractGenerator;
import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.util.Numbers;

/**
 * Draws an integer between O_MIN and O_MAX through Numbers.randomInteger. Both bounds default to
 * 0.
 */
public class RandomInteger extends AbstractGenerator<Integer> {
	public static final String O_MIN = "RandomIntegerMin";
	public static final String O_MAX = "RandomIntegerMax";
	
	static {
		Preference.setDefault(O_MIN, 0);
		Preference.setDefault(O_MAX, 0);
		
	}
	
	public Integer generate() throws GenerationException {
		Properties options = getOptions();
		
		// The bounds are passed on without being checked against each other, so
		// Numbers.randomInteger decides what happens when min exceeds max.
		int min = options.getPropertyAsInteger(O_MIN);
		int max = options.getPropertyAsInteger(O_MAX);
		
		return Numbers.randomInteger(min, max);
	}

}
