/*
 * Parses QPTL text by running the qptl rule of the parser sub-package on the input. Its parse
 * errors and lexer errors are both wrapped in the logic package's ParseException, so callers deal
 * with one exception type.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.FormulaParser;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.qptl.parser.TokenMgrError;

/**
 * <code>Parser</code> class of <code>QPTL</code>. Parser and lexer errors are
 * reported as <code>ParseException</code>.
 */
public class QPTLParser extends FormulaParser<QPTL> {

	@Override
	public QPTL parse(String input) throws ParseException {
		try {
			return new org.pelrenex.goal.core.logic.qptl.parser.QPTLParser(input).qptl();
		} catch (org.pelrenex.goal.core.logic.qptl.parser.ParseException e) {
			throw new ParseException(e);
		} catch (TokenMgrError e) {
			// Lexer failures arrive as TokenMgrError, separately from the parser's own exception,
			// and are wrapped the same way.
			throw new ParseException(e);
		}
	}
}
