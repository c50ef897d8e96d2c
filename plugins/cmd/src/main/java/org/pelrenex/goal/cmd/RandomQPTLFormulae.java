/*
 * Generates the requested number of random QPTL formulas. It copies all its options into one
 * RandomQPTL or RandomQPTLFormula generator and calls that generator once per formula.
 */
package org.pelrenex.goal.cmd;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.AbstractGenerator;
import org.pelrenex.goal.core.GenerationException;
import org.pelrenex.goal.core.Generator;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.logic.qptl.RandomQPTL;
import org.pelrenex.goal.core.logic.qptl.RandomQPTLFormula;

public class RandomQPTLFormulae extends AbstractGenerator<Object> {
	public static final String O_NUMBER = "RandomQPTLFormulaeNumber";
	public static final String O_PLAIN = "RandomQPTLFormulaePlain";
	
	static {
		Preference.setDefault(O_NUMBER, 1);
		Preference.setDefault(O_PLAIN, false);
	}
	
	public RandomQPTLFormulae() {
	}
	
	@Override
	public Object generate() throws GenerationException {
		List<Object> fs = new ArrayList<Object>();
		
		Properties options = getOptions();
		
		Generator<?> gen = null;
		
		Generator<?> o;
		
		if( options.getPropertyAsBoolean(O_PLAIN) ) {
			o = new RandomQPTL();
		} else {
			o = new RandomQPTLFormula();
		}
		
		((Generator)o).getOptions().addProperties(options);
		
		// Negative counts are clamped to 0, so the loop runs exactly number times.
		int number = Math.max(0, options.getPropertyAsInteger(O_NUMBER));
		
		for( int i=0; i<number; i++ ) {
			fs.add(((Generator)o).generate());
		}
		
		// Zero formulas give an empty string and one formula is returned by itself; e.g. a count
		// of 3 gives a list of three.
		return fs.isEmpty() ? "" : fs.size() == 1 ? fs.get(0) : fs;
	}

}
