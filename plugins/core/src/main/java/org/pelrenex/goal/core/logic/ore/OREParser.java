/*
 * Wraps the generated parser so that callers only ever see the logic package's ParseException.
 * Both the generated ParseException and the lexer's TokenMgrError are turned into it, and only
 * their message is kept.
 */
package org.pelrenex.goal.core.logic.ore;

import org.pelrenex.goal.core.logic.FormulaParser;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.ore.parser.TokenMgrError;

public class OREParser extends FormulaParser<ORExpression> {
	public ORExpression parse(String source) throws ParseException {
		try {
			// A new generated parser is built for each call, so no parser state carries over from
			// one input to the next.
			org.pelrenex.goal.core.logic.ore.parser.OREParser parser = new org.pelrenex.goal.core.logic.ore.parser.OREParser(
					source);
			return parser.expression();
		} catch (org.pelrenex.goal.core.logic.ore.parser.ParseException e) {
			throw new ParseException(e.getMessage());
		} catch (TokenMgrError e) {
			throw new ParseException(e.getMessage());
		}
	}
}
