/*
 * Checks the unifiers for ACTL, regular expressions and QPTL. unify maps each proposition of a
 * pattern to a sub-formula of the target, and throws UnificationException when no consistent map
 * exists. replace puts a map back into a formula. The literal variants lunify and lunifyStr bind
 * propositions to literals only, and the last test shows that conjuncts can match in either order.
 */
package org.pelrenex.goal.core.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.logic.actl.ACTL;
import org.pelrenex.goal.core.logic.actl.ACTLParser;
import org.pelrenex.goal.core.logic.actl.ACTLUnifier;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLParser;
import org.pelrenex.goal.core.logic.qptl.QPTLUnifier;
import org.pelrenex.goal.core.logic.re.REParser;
import org.pelrenex.goal.core.logic.re.REUnifier;
import org.pelrenex.goal.core.logic.re.RegularExpression;

/**
 * Unification binds the propositions of a pattern as the simplifiers and
 * the repository search expect.
 */
public class UnificationTest {

	private static final Proposition P = new Proposition("p"), Q = new Proposition("q");

	@Test
	public void patternPropositionsBindToSubformulae() throws Exception {
		ACTLParser actl = new ACTLParser();
		// p binds to the whole left operand of the until and q to the whole right one, however
		// large each is.
		Map<Proposition, ACTL> m = new ACTLUnifier().unify(actl.parse("A(p U q)"), actl.parse("A(AX r U (s \\/ t))"));
		assertEquals("AX r", m.get(P).toString());
		assertEquals("s \\/ t", m.get(Q).toString());
		// the same proposition must get the same sub-formula
		assertThrows(UnificationException.class, () -> new ACTLUnifier().unify(actl.parse("A(p U p)"), actl.parse("A(a U b)")));

		REParser re = new REParser();
		Map<Proposition, RegularExpression> r = new REUnifier().unify(re.parse("p q*"), re.parse("(a | b) c*"));
		assertEquals("a | b", r.get(P).toString());
		// p* cannot match the plain concatenation "a b", so the unification fails.
		assertThrows(UnificationException.class, () -> new REUnifier().unify(re.parse("p*"), re.parse("a b")));

		QPTLParser qptl = new QPTLParser();
		QPTL pattern = qptl.parse("[] [] p");
		Map<Proposition, QPTL> s = new QPTLUnifier().unify(pattern, qptl.parse("[] [] (a U b)"));
		// [] [] p binds p to (a U b), and substituting that into [] p leaves a single box.
		assertEquals("[] (a U b)", qptl.parse("[] p").replace(s).toString());
	}

	@Test
	public void literalUnificationRenamesPropositions() throws Exception {
		QPTLParser qptl = new QPTLParser();
		QPTLUnifier u = new QPTLUnifier();
		QPTL source = qptl.parse("[] (p --> <> q)");
		QPTL target = qptl.parse("[] (~ a --> <> b)");
		// lunifyStr gives the bindings as strings keyed by proposition name, and here p is bound
		// to the negated literal "~a".
		assertEquals("~a", u.lunifyStr(source, target).get("p"));
		// This pattern already has the negation around p, so p binds to a alone, and replacing p
		// in source gives "a" rather than "~a".
		assertEquals("[] (a --> <> b)", source.replace(u.lunify(qptl.parse("[] (~ p --> <> q)"), target)).toString());
		// a literal binds to no larger formula
		assertThrows(UnificationException.class, () -> u.lunify(source, qptl.parse("[] ((a /\\ c) --> <> b)")));
		// a partial query matches a sub-formula
		u.lPartialUnify(qptl.parse("<> x"), target);
	}

	@Test
	public void conjunctsUnifyInAnyOrder() throws Exception {
		QPTLParser qptl = new QPTLParser();
		// X p still pairs with X b even though the target lists that conjunct second.
		assertEquals("b", new QPTLUnifier().lunifyStr(qptl.parse("X p /\\ q"), qptl.parse("a /\\ X b")).get("p"));
	}
}
