package org.pelrenex.goal.core.logic.ltl;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * The base class representing a binary-formula.
 * 
 */
public abstract class LTLBinary extends LTL {
	private static final long serialVersionUID = 4679401881407850463L;

	/**
	 * The left child of this binary-formula.
	 */
	protected LTL left_formula = null;

	/**
	 * The right child of this binary-formula.
	 */
	protected LTL right_formula = null;

	/**
	 * Both children are stored as given; neither may be null, since most methods call into them.
	 */
	public LTLBinary(LTL f, LTL g) {
		left_formula = f;
		right_formula = g;
	}

	/**
	 * Create a new copy of this formula.
	 * 
	 * @return a new copy of this formula.
	 */
	@Override
	public LTLBinary clone() {
		// Deep copy: both children are cloned, and the result is rebuilt through the subclass's
		// own constructor.
		return newInstance(left_formula.clone(), right_formula.clone());
	}

	/**
	 * Returns true if and only if this formula or one of its sub-formula is
	 * "promising" or is the negation of one.
	 * 
	 * @return true if and only if this formula or one of its sub-formula is
	 *         "promising" or is the negation of one.
	 */
	@Override
	public boolean containsPromising() {
		if (isPromising() || left_formula.containsPromising()
				|| right_formula.containsPromising()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the "arity" of this formula.
	 */
	@Override
	public int getArity() {
		return ARITY_BINARY;
	}

	/**
	 * Return the type of this subformula.
	 */
	@Override
	public int getFormulaType() {
		// calculate from children.
		int ret = PATH_FORMULA;
		// A state formula only when both children are; one path child makes the whole formula a
		// path formula.
		if (left_formula.getFormulaType() == STATE_FORMULA
				&& right_formula.getFormulaType() == STATE_FORMULA) {
			ret = STATE_FORMULA;
		}
		return ret;
	}

	/**
	 * Return a set of free variables in this formula.
	 * 
	 * @return a set of free variables in this formula.
	 */
	@Override
	public Set<Proposition> getFreeVariables() {
		// Adds into the set the left child returned, relying on each getFreeVariables() call
		// building a new set.
		Set<Proposition> props = left_formula.getFreeVariables();
		props.addAll(right_formula.getFreeVariables());
		return props;
	}

	/**
	 * Returns the left sub-formula of the binary formula.
	 * 
	 * @return
	 */
	public LTL getLeftSubFormula() {
		return left_formula;
	}

	/**
	 * Returns the length of this formula.
	 */
	@Override
	public int getLength() {
		// One for the operator plus both operands, e.g. a U b has length 3.
		return left_formula.getLength() + right_formula.getLength() + 1;
	}

	/**
	 * Return the negation normal form for this formula
	 */
	@Override
	public LTL getNegationNormalForm(DualMode mode) {
		return newInstance(left_formula.getNegationNormalForm(mode),
				right_formula.getNegationNormalForm(mode));
	}

	/**
	 * Returns the right sub-formula of the binary formula.
	 * 
	 * @return
	 */
	public LTL getRightSubFormula() {
		return right_formula;
	}

	/**
	 * Returns true if and only time this formula is a literal, false.
	 */
	@Override
	public boolean isLiteral() {
		// This can be optimized.
		return false;
	}

	/**
	 * Returns true if and only time this formula is a "promising" formula or is
	 * the negation of one. If it is true then this formula is a weak or strong
	 * until or or the negation of one, false.
	 * 
	 * @return
	 */
	@Override
	public boolean isPromising() {
		return false;
	}

	/**
	 * Returns a new instance of this boolean formula.
	 * 
	 * @param f
	 * @param g
	 * @return
	 */
	public LTLBinary newInstance(LTL f, LTL g) {
		// Every subclass needs a public (LTL, LTL) constructor. If the lookup or the call fails,
		// the stack trace is printed and null is returned.
		LTLBinary ret = null;
		try {
			Class[] argsType = (Class[]) Array.newInstance(Class.class, 2);
			argsType[0] = LTL.class;
			argsType[1] = LTL.class;
			Constructor<? extends LTLBinary> cons = getClass().getConstructor(
					argsType);
			Object[] args = { f, g };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Replaces all occurrences of a free variable 'p' with another variable
	 * 'q'.
	 * 
	 */
	@Override
	public LTL renameFreeVariable(Proposition p, Proposition q) {
		return newInstance(left_formula.renameFreeVariable(p, q),
				right_formula.renameFreeVariable(p, q));
	}

	/**
	 * Returns the string representation of this instance.
	 */
	@Override
	public String toString() {
		String lhs = left_formula.toString();
		// The left child is wrapped at equal precedence, the right only at higher, so (a --> b)
		// --> c keeps its parentheses while a --> (b --> c) prints as a --> b --> c.
		if (left_formula.getPrecedence() >= getPrecedence()) {
			lhs = "(" + lhs + ")";
		}
		String rhs = right_formula.toString();
		if (right_formula.getPrecedence() > getPrecedence()) {
			rhs = "(" + rhs + ")";
		}
		return lhs + " " + getOperatorString() + " " + rhs;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Operand order matters: a <--> b is not equal to b <--> a.
		if (getClass().isInstance(obj)) {
			LTLBinary g = (LTLBinary) obj;
			if (left_formula.equals(g.getLeftSubFormula())
					&& right_formula.equals(g.getRightSubFormula())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
}
