package org.pelrenex.goal.core.logic.ltl;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * This class represents the unary LTL formulas, such as {@link LTLSometime}
 * and {@link LTLSofar}.
 */
public abstract class LTLUnary extends LTL {

	private static final long serialVersionUID = -8743091210727845054L;

	/**
	 * The single operand. Copies, normal forms and renamings rebuild this node around a new
	 * operand through newInstance.
	 */
	protected LTL formula = null;
	
	/*---------------------------------------------------------
	 * Constructors
	 *---------------------------------------------------------*/
	public LTLUnary(LTL f) {
		formula = f;
	}
	
	/*---------------------------------------------------------
	 * Public utility methods
	 *---------------------------------------------------------*/
	/**
	 * Makes a copy of this LTL formula.
	 * @return a copy of this LTL formula.
	 */
	@Override
	public LTLUnary clone() {
		// Deep copy: the operand is cloned first, then wrapped by reflection. If no matching
		// constructor exists, the result is null.
		return newInstance(formula.clone());
	}

	@Override
	public boolean containsPromising() {
		// True when this operator or any operator beneath it is promising.
		if (isPromising() || formula.containsPromising()) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int getArity() {
		return 1;
	}
	
	@Override
	public int getFormulaType() {
		return formula.getFormulaType();
	}
	
	@Override
	public Set<Proposition> getFreeVariables() {
		return formula.getFreeVariables();
	}

	@Override
	public int getLength() {
		// One more than the operand's length, counting this operator.
		return formula.getLength() + 1;
	}
	
	/**
	 * Gets the negation normal form of this LTL formula.
	 * This method is recursive call on its child formulas, and the negation is
	 * pushed to the atomic formulas.
	 * 
	 * @return the equivalent negation normal form of this LTL formula.
	 */
	@Override
	public LTL getNegationNormalForm(DualMode mode) {
		// Only the operand is normalized and this operator is kept; negating the operator itself
		// is left to pushNegation.
		return newInstance(formula.getNegationNormalForm(mode));
	}

	/**
	 * Gets the sub formula.
	 * @return the sub formula.
	 */
	public LTL getSubFormula() {
		return formula;
	}
	
	@Override
	public boolean isPromising() {
		return false;
	}
	
	/**
	 * Creates a new instance of this LTLUnary formula through the
	 * single-argument constructor of the concrete class.
	 * @param f the formula
	 * @return the new instance of this LTLUnary, or {@code null} if it
	 *         cannot be created.
	 */
	public LTLUnary newInstance(LTL f) {
		LTLUnary ret = null;
		try {
			// The parameter list is exactly {LTL.class}, so only a public constructor declared
			// with an LTL parameter is matched.
			Class<?>[] argsType = (Class<?>[]) Array.newInstance(Class.class, 1);
			argsType[0] = LTL.class;
			Constructor<? extends LTLUnary> cons = getClass().getConstructor(argsType);
			Object[] args = {f};
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/*---------------------------------------------------------
	 * Overriding methods
	 *---------------------------------------------------------*/
	/**
	 * @see LTL#renameFreeVariable(Proposition, Proposition)
	 */
	@Override
	public LTL renameFreeVariable(Proposition p, Proposition q) {
		return newInstance(formula.renameFreeVariable(p, q));
	}

	@Override
	public String toString() {
		String fs = formula.toString();
		// A larger precedence number binds more weakly, so such an operand is parenthesized. For
		// example, "<> (p U q)", because U has 2 and <> has 1.
		if (formula.getPrecedence() > getPrecedence()) {
			fs = "(" + fs + ")";
		}
		return getOperatorString() + " " + fs;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (this.getClass().isInstance(obj)) {
			LTLUnary g = (LTLUnary) obj;
			return formula.equals(g.getSubFormula());
		}
		return false;
	}
	
}
