package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.logic.ltl.DualMode;

public class QPTLSometime extends QPTLUnary {
	private static final long serialVersionUID = 3314873201511220880L;
	
	public static String OP_STR = "<>";
	
	public QPTLSometime(QPTL f) {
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
		return formula.isPureFuture();
	}
	
	@Override
	public boolean isPurePast() {
		return false;
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		// not <> f = [] (not f).
		return new QPTLAlways(formula.pushNegation(mode));
	}
	
	/**
	 * promising formula are those formula which needs to be fulfilled in the future,
	 * like next, until and eventuality
	 */
	@Override
	public boolean isPromising() {
		// An eventuality must be met later, so any unary node around it reports containsPromising.
		return true;
	}
}
