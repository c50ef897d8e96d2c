/*
 * Parses a HOA acceptance condition with jhoafparser's generated parser, converts it to a BoolExp
 * and back, and checks the atom count and that printing gives back the original text.
 */
package org.pelrenex.goal.core.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;

import jhoafparser.ast.AtomAcceptance;
import jhoafparser.ast.BooleanExpression;
import jhoafparser.parser.generated.HOAFParserCC;
import jhoafparser.parser.generated.ParseException;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AcceptanceAtom;
import org.pelrenex.goal.core.logic.bool.BoolExp;

/**
 * The condition text of a Hanoi acceptance, read as HanoiAccEditor reads it.
 */
public class HOAFConverterTest {

	private static BooleanExpression<AtomAcceptance> parse(String text) throws ParseException {
		// The generated parser is used through static methods, so ReInit must reset it onto the
		// new input before each AcceptanceCondition call.
		HOAFParserCC.ReInit(new ByteArrayInputStream(text.getBytes()));
		return HOAFParserCC.AcceptanceCondition();
	}

	@Test
	public void conditionTextParses() throws Exception {
		HOAFConverter converter = new HOAFConverter();
		BoolExp<AcceptanceAtom> e = converter.getBoolExp(parse("Inf(0) & (Fin(!1) | t)"));
		// The atoms are Inf(0) and Fin(!1); the constant t is not counted.
		assertEquals(2, e.getAtomics().size());
		assertEquals("Inf(0) & (Fin(!1) | t)", converter.getHOAFBooleanExpression(e).toString());
	}

}
