/*
 * Models the unary past operator printed as [-]. It is pure past when its operand is, never pure
 * future, and pushing negation through it gives a once over the negated operand.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

public class QPTLSofar extends QPTLUnary {
	private static final long serialVersionUID = -2706450723979027225L;

	public static String OP_STR = "[-]";
	
	public QPTLSofar(QPTL f) {
		super(f);
	}
	
	@Override
	public int getPrecedence() {
		return 1;
	}
	
	@Override
	public int getFormulaType() {
		return 1;
	}
	
	@Override
	public boolean isLiteral() {
		return false;
	}
	
	@Override
	public boolean isPureFuture() {
		return false;
	}
	
	@Override
	public boolean isPurePast() {
		return formula.isPurePast();
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		return new QPTLOnce(formula.pushNegation(mode));
	}
}
