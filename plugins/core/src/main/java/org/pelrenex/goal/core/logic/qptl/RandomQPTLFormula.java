package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.AbstractGenerator;
import org.pelrenex.goal.core.GenerationException;

/**
 * Generates a formula holder ({@link QPTLFormula}) with a random QPTL formula
 * built by {@link RandomQPTL} with the same options.
 */
public class RandomQPTLFormula extends AbstractGenerator<QPTLFormula> {

	@Override
	public QPTLFormula generate() throws GenerationException {
		RandomQPTL random = new RandomQPTL();
		random.getOptions().addProperties(getOptions());
		QPTLFormula f = new QPTLFormula();
		f.setFormulaString(random.generate().toString());
		return f;
	}
}
