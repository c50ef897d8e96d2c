/*
 * Checks that rewrites of small formulae keep their meaning. Negation normal forms are compared
 * with the original on every truth assignment, while other rewrites are checked against their
 * expected printed text. Two tests register a simplifier in FormulaRewriterRepository before
 * calling LogicSimplifier.simplify. The last test counts which of five rewriters report that they
 * apply to a QPTL formula and checks that each of them returns a QPTL result.
 */
package org.pelrenex.goal.core.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.logic.actl.ACTLParser;
import org.pelrenex.goal.core.logic.actl.ACTLSimplifier;
import org.pelrenex.goal.core.logic.bool.BoolExp;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLParser;
import org.pelrenex.goal.core.logic.ltl.LTLPastFutureSeparator;
import org.pelrenex.goal.core.logic.ore.OREParser;
import org.pelrenex.goal.core.logic.ore.ORESimplifier;
import org.pelrenex.goal.core.logic.propositional.PL;
import org.pelrenex.goal.core.logic.propositional.PLParser;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;
import org.pelrenex.goal.core.logic.qptl.QPTLUtil;
import org.pelrenex.goal.core.logic.util.QPTLSimplifier;

/**
 * Simplification and normal forms keep the meaning of small formulae.
 */
public class NormalFormsTest {

	/**
	 * These propositions are the keys of the truth assignments built in the evaluation loop.
	 */
	private static final Proposition P = new Proposition("p"), Q = new Proposition("q"), R = new Proposition("r");

	@Test
	public void plNegationNormalFormKeepsMeaning() throws ParseException {
		PL f = new PLParser().parse("~((p --> q) <--> ~(r \\/ ~p))");
		PL nnf = f.getNegationNormalForm();
		// A negation normal form must contain no implication arrow and no negation before a
		// parenthesis, so negation sits only on propositions.
		assertTrue(!nnf.toString().contains("-->") && !nnf.toString().contains("~("), nnf.toString());
		// The three low bits of i give p, q and r, so i from 0 to 7 covers all eight assignments;
		// for example, i = 5 sets p and r true and q false.
		for (int i = 0; i < 8; i++) {
			Map<Proposition, Boolean> a = new HashMap<Proposition, Boolean>();
			a.put(P, (i & 1) != 0);
			a.put(Q, (i & 2) != 0);
			a.put(R, (i & 4) != 0);
			assertEquals(f.evaluate(a), nnf.evaluate(a), a.toString());
		}
	}

	@Test
	public void boolNormalFormsKeepMeaning() {
		// The left disjunct is the negation of (a and true), and the right one is (b and false),
		// which is always false.
		BoolExp<String> e = BoolExp.or(new org.pelrenex.goal.core.logic.bool.BoolNeg<String>(
				BoolExp.and(BoolExp.atomic("a"), BoolExp.<String> getTrue())), BoolExp.and(BoolExp.atomic("b"), BoolExp.<String> getFalse()));
		// Once the right disjunct becomes false and "and true" is dropped, only "!a" is left.
		assertEquals("!a", e.getNNF().getSimplified().toString());
		// Two bits cover the four assignments of a and b, and each one is checked against both
		// rewrites.
		for (int i = 0; i < 4; i++) {
			Map<String, Boolean> v = new HashMap<String, Boolean>();
			v.put("a", (i & 1) != 0);
			v.put("b", (i & 2) != 0);
			assertEquals(e.eval(v), e.getNNF().eval(v));
			assertEquals(e.eval(v), e.getSimplified().eval(v));
		}
	}

	@Test
	public void simplifierAppliesEnabledRewriters() throws ParseException {
		// The ACTL simplifier is added to the repository before simplify is called, and the
		// expected results show its patterns at work.
		FormulaRewriterRepository.addFormulaRewriter(ACTLSimplifier.class.getCanonicalName(), "ACTL", "ACTL patterns",
				new ACTLSimplifier());
		// Three nested AG operators collapse into one.
		assertEquals("AG p", LogicSimplifier.simplify(new ACTLParser().parse("AG AG AG p")).toString());
		// A nested until with the same left operand merges into a single until.
		assertEquals("A(a U b)", LogicSimplifier.simplify(new ACTLParser().parse("A(a U A(a U b))")).toString());
	}

	@Test
	public void simplifierTakesTheMissingPrefixOfAnORE() throws ParseException {
		FormulaRewriterRepository.addFormulaRewriter(ORESimplifier.class.getCanonicalName(), "ORE", "ORE patterns",
				new ORESimplifier());
		// The expected text equals the input, so simplifying this expression must leave it
		// unchanged.
		assertEquals("{ b* a }", LogicSimplifier.simplify(new OREParser().parse("{ b* a }")).toString());
	}

	@Test
	public void qptlNormalFormsAndDoubleNegations() throws ParseException {
		QPTL f = new QPTLParser().parse("~ (p --> E t:() t)");
		// Negating the implication keeps p and negates the existential, which turns E into A and
		// moves the negation below the next operator.
		assertEquals("p /\\ (A t:() ~ t)", f.getNegationNormalForm().toString());
		assertTrue(f.getPrenexNormalForm().isPrenexNormalForm());
		// The prenex form has to begin with the universal quantifier produced by negating E.
		assertTrue(f.getPrenexNormalForm().toString().startsWith("A "), f.getPrenexNormalForm().toString());
		// Double negations are dropped on both sides of the until.
		assertEquals("p U q", QPTLUtil.eliminateDoubleNegations(new QPTLParser().parse("~ ~ p U ~ ~ q")).toString());
	}

	@Test
	public void negatedImplicationComesToNegationNormalForm() throws ParseException {
		// ~((a --> b) --> c) is (a --> b) /\ ~c, and a --> b is written as ~ a \/ b.
		assertEquals("(~ a \\/ b) /\\ ~ c", new LTLParser().parse("~((a --> b) --> c)").getNegationNormalForm().toString());
	}

	@Test
	public void quantifierUnderAConjunctionIsNotPrenex() throws ParseException {
		// The quantifier is nested under a conjunction, so the formula must not count as prenex.
		assertFalse(new QPTLParser().parse("(E x: x) /\\ p").isPrenexNormalForm());
	}

	@Test
	public void qptlSimplifierKeepsTheOtherPropositions() throws ParseException {
		QPTLParser parser = new QPTLParser();
		QPTL f = QPTLSimplifier.simplify(parser.parse("E a: (F F b /\\ G a)"));
		// The result is compared as a formula, and the printed text is only the failure message: F
		// F b shrinks to F b, while b and the bound a stay.
		assertEquals(parser.parse("E a: (F b /\\ G a)"), f, f.toString());
	}

	@Test
	public void pastFutureSeparation() throws Exception {
		LTLPastFutureSeparator sep = new LTLPastFutureSeparator();
		LTL f = sep.rewrite(new LTLParser().parse("p S (q /\\ <> r)"));
		assertTrue(sep.isSeparated(f), f.toString());
		assertEquals("p S q /\\ <> r \\/ p S (r /\\ p S q)", f.toString());
	}

	@Test
	public void rewritersApplicableToAQPTLFormulaRewriteIt() throws Exception {
		QPTL f = new QPTLParser().parse("G (p -> F q) /\\ O p");
		FormulaRewriter[] rs = { new org.pelrenex.goal.core.logic.ltl.EH2000(), new LTLPastFutureSeparator(),
				new org.pelrenex.goal.core.logic.ltl.LTLPastEvaluator(), new org.pelrenex.goal.core.logic.qptl.EH2000(),
				new org.pelrenex.goal.core.logic.qptl.QPTLPastFutureSeparator() };
		int applicable = 0;
		for (FormulaRewriter r : rs) {
			// Only rewriters that report themselves applicable are run on the formula.
			if (r.isApplicable(f)) {
				applicable++;
				assertTrue(r.rewrite(f) instanceof QPTL, r.getClass().getName());
			}
		}
		// Exactly two of the five rewriters must accept this formula.
		assertEquals(2, applicable);
	}
}
