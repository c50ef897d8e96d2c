/*
 * Wraps the generated regular-expression parser behind FormulaParser, reading one expression from
 * the whole input string.
 */
package org.pelrenex.goal.core.logic.re;

import org.pelrenex.goal.core.logic.FormulaParser;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.re.parser.TokenMgrError;

public class REParser extends FormulaParser<RegularExpression> {

	@Override
	public RegularExpression parse(String s) throws ParseException {
		try {
			return new org.pelrenex.goal.core.logic.re.parser.REParser(s)
					.expression();
		} catch (org.pelrenex.goal.core.logic.re.parser.ParseException e) {
			// Only the message is carried over; lexical TokenMgrError failures below are converted
			// to ParseException the same way.
			throw new ParseException(e.getMessage());
		} catch (TokenMgrError e) {
			throw new ParseException(e.getMessage());
		}
	}

}
