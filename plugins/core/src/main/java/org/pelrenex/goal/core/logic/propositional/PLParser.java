package org.pelrenex.goal.core.logic.propositional;

import org.pelrenex.goal.core.logic.FormulaParser;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.propositional.parser.TokenMgrError;

/**
 * <code>Parser</code> class of <code>PL</code>.
 *
 */
public class PLParser extends FormulaParser<PL> {

	/**
	 * Parse an input string so as to generate objects of <code>PL</code>.
	 * Parser and lexer errors are reported as <code>ParseException</code>.
     */
	@Override
	public PL parse(String input) throws ParseException {
		PL result = null;
		// Generated-parser errors and lexer errors (an Error, not an Exception) are both wrapped,
		// so callers handle only ParseException.
		try {
			org.pelrenex.goal.core.logic.propositional.parser.PLParser parser =
					new org.pelrenex.goal.core.logic.propositional.parser.PLParser(input);
			result = parser.propositional();
		} catch (org.pelrenex.goal.core.logic.propositional.parser.ParseException e) {
			throw new ParseException(e);
		} catch (TokenMgrError e) {
			throw new ParseException(e);
		}

		return result;
	}

}
