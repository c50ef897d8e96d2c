/*
 * Checks the parser of each logic in three ways: printing a parsed formula gives back the input
 * text, alternative notations parse to the canonical printed form, and syntax errors raise
 * ParseException with the line and column in the message. The last test switches three LTL
 * output-format preferences on and resets them in a finally block, because those settings are
 * static and shared with every other test.
 */
package org.pelrenex.goal.core.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.actl.ACTLParser;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLParser;
import org.pelrenex.goal.core.logic.ore.OREParser;
import org.pelrenex.goal.core.logic.propositional.PLParser;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;
import org.pelrenex.goal.core.logic.re.REParser;

/**
 * Each logic reads back what its formulae print, and reports syntax errors
 * with their position.
 */
public class LogicParsersTest {

	/**
	 * Each string must already use the printer's own spacing and parentheses, because the printed
	 * formula is compared with the input character for character.
	 */
	private static void roundTrip(FormulaParser<?> parser, String... formulae) throws ParseException {
		for (String f : formulae) {
			assertEquals(f, parser.parse(f).toString());
		}
	}

	@Test
	public void printedFormulaeParseBack() throws ParseException {
		roundTrip(new PLParser(), "~p /\\ (q \\/ r) --> s <--> False", "(a --> b) --> c", "~(p /\\ q)");
		roundTrip(new ACTLParser(), "AG(~p \\/ AF q)", "AX(p /\\ q) \\/ A((p /\\ q) U ~r)", "AF AG p",
				"A(p R A(q U r))");
		roundTrip(new REParser(), "(a | b)* a", "a a* (b | e) | E e");
		roundTrip(new OREParser(), "a { b }", "{ (a | b)* b } | (a b)* { b a }");
		roundTrip(new QPTLParser(), "[] (p --> <> q)", "E t:t /\\ [] (t <--> () ~ t) /\\ [] (t --> p)",
				"[] <> p --> (p U q) W r", "(-) p S q /\\ [-] r B s T u", "A p:A q:p \\/ q");
		roundTrip(new LTLParser(), "[] <> p --> [] <> q", "<> [] p \\/ (~) q");
	}

	@Test
	public void alternativeSpellingsAreRead() throws ParseException {
		// G and F are read as [] and <>, "->" as "-->", and "FG" with no space as two operators.
		assertEquals("[] <> p --> <> [] q", new QPTLParser().parse("G F p -> FG q").toString());
		// "a+" becomes "a a*" and "b?" becomes "(b | e)", with e as the empty word.
		assertEquals("a a* (b | e)", new REParser().parse("a+ b?").toString());
		// A comma-separated list after a quantifier becomes one nested quantifier per proposition.
		assertEquals("A p:A q:p", new QPTLParser().parse("A p, q: p").toString());
	}

	@Test
	public void syntaxErrorsTellTheirPosition() {
		// Column 9 lies just past the last character of "[] (p -->", where the right operand and
		// closing parenthesis are missing.
		ParseException e = assertThrows(ParseException.class, () -> new QPTLParser().parse("[] (p -->"));
		assertTrue(e.getMessage().contains("line 1, column 9"), e.getMessage());
		e = assertThrows(ParseException.class, () -> new PLParser().parse("p q"));
		// Column 3 is the second proposition, which follows an operand with no operator in
		// between.
		assertTrue(e.getMessage().contains("line 1, column 3"), e.getMessage());
		// lexical errors are parse errors too
		e = assertThrows(ParseException.class, () -> new REParser().parse("a # b"));
		// The "#" at column 3 is not a token of the regular-expression syntax, and the test
		// requires that this also comes as a ParseException.
		assertTrue(e.getMessage().contains("line 1, column 3"), e.getMessage());
		e = assertThrows(ParseException.class, () -> new OREParser().parse("a { b"));
		// Only the word "column" is checked for the unclosed brace; the exact position is left
		// open.
		assertTrue(e.getMessage().contains("column"), e.getMessage());
		// ACTL allows negation on propositions only
		e = assertThrows(ParseException.class, () -> new ACTLParser().parse("AG ~AF p"));
		// Column 4 is the "~" placed before AF, a temporal formula rather than a proposition.
		assertTrue(e.getMessage().contains("line 1, column 4"), e.getMessage());
	}

	@Test
	public void chosenOutputFormatsParseBack() throws ParseException {
		String[] keys = { LTL.O_TEMPORAL_OPERATOR_OUTPUT_FORMAT, LTL.O_CONJUNCTION_DISJUNCTION_OUTPUT_FORMAT,
				LTL.O_IMPLICATION_OUTPUT_FORMAT };
		try {
			for (String key : keys) {
				// The value "1" chosen for each key gives the spellings seen in the expected
				// output: G, "->", "&&", O and X.
				Preference.setPreference(key, "1");
			}
			QPTL f = new QPTLParser().parse("[] (p --> <-> q) /\\ (r <--> () s)");
			assertEquals("G (p -> O q) && (r <-> X s)", f.toString());
			// The formula parsed back from the alternative output must equal the original, so text
			// printed in that format can be read again.
			assertEquals(f, new QPTLParser().parse(f.toString()));
		} finally {
			for (String key : keys) {
				Preference.setPreference(key, null);
			}
		}
	}
}
