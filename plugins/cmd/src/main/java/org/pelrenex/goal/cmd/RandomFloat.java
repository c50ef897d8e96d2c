/*
 * Generates a random double within the range given by the min and max options.
 */
package org.pelrenex.goal.cmd;

import org.pelrenex.goal.core.AbstractGenerator;
import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;

public class RandomFloat extends AbstractGenerator<Double> {
	public static final String O_MIN = "RandomFloatMin";
	public static final String O_MAX = "RandomFloatMax";
	
	static {
		// Both bounds default to 0, which gives a result of 0 unless the options set other bounds.
		Preference.setDefault(O_MIN, 0);
		Preference.setDefault(O_MAX, 0);
		
	}
	
	public Double generate() throws GenerationException {
		Properties options = getOptions();
		
		double min = options.getPropertyAsDouble(O_MIN);
		double max = options.getPropertyAsDouble(O_MAX);
		
		// Math.random() lies in [0,1), so the result lies in [min, max); e.g. min 2, max 5 and a
		// draw of 0.5 give 3.5.
		double res = Math.random()*(max-min) + min;
		
		return res;
	}

}
