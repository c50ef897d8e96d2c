/*
 * Wraps the generated parser, mapping its parse and lexer errors to the core ParseException by
 * message only.
 */
package org.pelrenex.goal.core.logic.ltl;

import org.pelrenex.goal.core.logic.FormulaParser;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.ltl.parser.TokenMgrError;

public class LTLParser extends FormulaParser<LTL> {

	@Override
	public LTL parse(String s) throws ParseException {
		try {
			// Fully qualified because this class shares its simple name; a new instance is built
			// per call.
			return new org.pelrenex.goal.core.logic.ltl.parser.LTLParser(s).ltl();
		} catch (org.pelrenex.goal.core.logic.ltl.parser.ParseException e) {
			throw new ParseException(e.getMessage());
		} catch (TokenMgrError e){
			throw new ParseException(e.getMessage());
		}

	}
}
