/*
 * Parses an ACTL string by running the parser package's actl rule over the whole input.
 */
package org.pelrenex.goal.core.logic.actl;

import org.pelrenex.goal.core.logic.FormulaParser;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.actl.parser.TokenMgrError;

/**
 * <code>Parser</code> class of <code>ACTL</code>. Parser and lexer errors are
 * reported as <code>ParseException</code>.
 */
public class ACTLParser extends FormulaParser<ACTL> {

	@Override
	public ACTL parse(String input) throws ParseException {
		try {
			return new org.pelrenex.goal.core.logic.actl.parser.ACTLParser(input).actl();
		} catch (org.pelrenex.goal.core.logic.actl.parser.ParseException e) {
			throw new ParseException(e);
		} catch (TokenMgrError e) {
			throw new ParseException(e);
		}
	}
}
