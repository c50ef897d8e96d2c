/*
 * Builds one two-state automaton with q1 accepting, under either a finite-word or a Büchi
 * condition, and checks the text of the expression produced from it. RegularExpression.fromNFW
 * handles the finite-word version and ORExpression.fromAutomaton the Büchi one.
 */
package org.pelrenex.goal.core.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ore.ORExpression;
import org.pelrenex.goal.core.logic.re.RegularExpression;

/**
 * Automata are converted to (omega-)regular expressions by state
 * elimination.
 */
public class ExpressionExtractionTest {

	/**
	 * q0 -a-> q1, q1 -b-> q1, q1 -c-> q0.
	 */
	private static FSA automaton(boolean buchi) {
		FSA aut = new FSA(AlphabetType.CLASSICAL, Position.OnTransition);
		State q0 = aut.createState();
		State q1 = aut.createState();
		aut.addInitialState(q0);
		aut.createTransition(q0, q1, "a");
		aut.createTransition(q1, q1, "b");
		aut.createTransition(q1, q0, "c");
		if (buchi) {
			BuchiAcc acc = new BuchiAcc();
			acc.add(q1);
			aut.setAcc(acc);
		} else {
			ClassicAcc acc = new ClassicAcc();
			acc.add(q1);
			aut.setAcc(acc);
		}
		return aut;
	}

	@Test
	public void nfwBecomesRegularExpression() {
		RegularExpression e = RegularExpression.fromNFW(automaton(false));
		// A word reaches q1 by "a", then stays there by "b" or leaves by "c" and comes back by
		// "a", which gives the starred group.
		assertEquals("a (b | c a)*", e.toString());
	}

	@Test
	public void buchiAutomatonBecomesOmegaRegularExpression() {
		ORExpression e = ORExpression.fromAutomaton(automaton(true));
		// The braces hold the part repeated infinitely often: after "a", the loop through q1 by
		// "b" or by "c a" goes on forever.
		assertEquals("a { b | c a }", e.toString());
		FSA nfw = automaton(false);
		// Given the automaton with classic acceptance, the omega-regular conversion throws
		// IllegalArgumentException instead of producing an expression.
		assertThrows(IllegalArgumentException.class, () -> ORExpression.fromAutomaton(nfw));
	}
}
