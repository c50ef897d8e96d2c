package org.pelrenex.goal.core.logic.qptl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.logic.PrenexNormalForm;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.util.HashSet;

/**
 * This is the abstract class for the Quantified Propositional Temporal Logic (QPTL). 
 */
public abstract class QPTL extends LTL implements Cloneable, PrenexNormalForm<QPTL> {

	private static final long serialVersionUID = -2074047141133439660L;

	/**
	 * FALSE is built from TRUE, so TRUE must be declared first. Static fields initialize in
	 * declaration order, and swapping these lines would give FALSE a null operand.
	 */
	public static final QPTL TRUE = new QPTLAtomic(Proposition.TRUE);
	public static final QPTL FALSE = new QPTLNegation(TRUE);

	/**
	 * Codes returned by getArity. A quantification has its own code, 3, rather than counting as
	 * unary.
	 */
	public static final int ARITY_ATOMIC = 0;
	public static final int ARITY_UNARY = 1;
	public static final int ARITY_BINARY = 2;
	public static final int ARITY_QUANTIFICATION = 3;
	public static final int ARITY_POLYADIC = 4;

	/**
	 * Codes returned by getFormulaType. Atomic formulas report STATE_FORMULA, and the temporal
	 * operators shown report PATH_FORMULA.
	 */
	public static final int STATE_FORMULA = 0;
	public static final int PATH_FORMULA = 1;

	protected static final String ERROR_PRENEX = "This QPTL formula can not be converted to prenex normal form.";

	/*---------------------------------------------------------
	 * Public utility methods
	 *---------------------------------------------------------*/
	/**
	 * Makes a copy of this LTL formula.
	 * 
	 * @return a copy of this LTL formula.
	 */
	@Override
	public abstract QPTL clone();
	
	
	/**
	 * Returns the precedence of this formula. 
	 * The smaller the precedence, the stronger it binds.
	 * 
	 * @return the precedence of this formula.
	 */
	@Override
	public abstract int getPrecedence();
	
	/**
	 * Gets the negation normal form of this QPTL formula. Notice this method may
	 * create new propositional variables.
	 * <p>
	 * This method will use {@link DualMode#UWSB} mode to push the negations. To
	 * change the behavior, use {@link #getNegationNormalForm(DualMode)} instead.
	 * 
	 * @return the negation normal form of this LTL formula.
	 * @see #getNegationNormalForm(DualMode)
	 */
	@Override
	public QPTL getNegationNormalForm() {
		// Defaults to UWSB, the same mode used by pushNegation() and getPrenexNormalForm().
		return getNegationNormalForm(DualMode.UWSB);
	}

	/**
	 * Gets the negation normal form of this QPTL formula. Notice this method may
	 * create new propositional variables.
	 * <p>
	 * This method is recursive call on its child formulas, and the negation is
	 * pushed to the atomic formulas.
	 * 
	 * @param mode - the dual mode to apply.
	 * @return the negation normal form of this LTL formula.
	 */
	@Override
	public abstract QPTL getNegationNormalForm(DualMode mode);

	/**
	 * Gets the prenex normal form of this QPTL formula. Notice this method may
	 * create new propositional variables.
	 * <p>
	 * This method will use {@link DualMode#UWSB} mode to push the negations. To
	 * change the behavior, use {@link #getPrenexNormalForm(DualMode)} instead.
	 * 
	 * @return the prenex normal form of this QPTL formula.
	 * @see #getNegationNormalForm(DualMode)
	 */
	public QPTL getPrenexNormalForm() {
		// Defaults to UWSB, matching getNegationNormalForm().
		return getPrenexNormalForm(DualMode.UWSB);
	}

	/**
	 * Gets the prenex normal form of this QPTL formula. Notice this method may
	 * create new propositional variables.
	 * <p>
	 * This method uses the given dual mode to push the negations.
	 * 
	 * @param mode - the dual mode to apply.
	 * @return the prenex normal form of this QPTL formula.
	 * @see #getNegationNormalForm(DualMode)
	 */
	public QPTL getPrenexNormalForm(DualMode mode) {
		// Order matters. Negations are pushed first and bound variables are then renamed apart.
		// Only after that does getPrenexNormalForm2 run, and it relies on bound names being
		// unique. It may throw IllegalArgumentException.
		return getNegationNormalForm(mode).renameBoundedVariables().getPrenexNormalForm2(mode);
	}

	/**
	 * Gets the prenex normal form of this QPTL formula. Notice that this method is
	 * supposed to be called after renaming by a public getPrenexNormalForm
	 * method. It may make assumption that the bounded variables are uniquely named.
	 * 
	 * @param mode the dual mode.
	 * @return the prenex normal form of this QPTL formula.
	 * @throws IllegalArgumentException if the conversion is impossible.
	 */
	protected abstract QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException;

	/**
	 * Returns {@code true} if this QPTL formula contains the given bounded variable
	 * {@code x}.
	 * <p>
	 * This method is recursively called on its sub formulae.
	 * 
	 * @param x a bounded variable.
	 * @return {@code true} if this formula has bounded variable {@code x};
	 *         {@code false} otherwise.
	 */
	public abstract boolean hasBoundedVariable(Proposition x);

	/**
	 * Returns {@code true} if this QPTL formula contains the given free variable
	 * {@code x}.
	 * <p>
	 * This method is recursively called on its sub formulae.
	 * 
	 * @param x a free variable.
	 * @return {@code true} if this formula has free variable {@code x};
	 *         {@code false} otherwise.
	 */
	public abstract boolean hasFreeVariable(Proposition x);

	/**
	 * Specifies if this QPTL formula has any quantification.
	 * 
	 * @return {@code true} if this QPTL formula has any quantification;
	 *         {@code false} otherwise.
	 */
	public abstract boolean hasQuantification();
	
	
	/**
	 * Specifies if this LTL formula is basic.
	 * 
	 * @return {@code true} if this LTL formula is basic; {@code false} otherwise.
	 */
	@Override
	public boolean isBasic() {
		// Only literals and Next formulas count as basic.
		if (isLiteral() || this instanceof QPTLNext) {
			return true;
		}
		return false;
	}

	/**
	 * Returns {@code true} if this formula is in prenex normal form, i.e., the
	 * predicates and propositions are inside the outmost quantification.
	 * 
	 * @return {@code true} if this formula is in prenex normal form.
	 */
	public boolean isPrenexNormalForm() {
		// The root check starts outside any quantification, so inside is false.
		return isPrenexNormalForm(false);
	}

	/**
	 * Returns {@code true} if this formula is in prenex normal form, i.e., the
	 * predicates and propositions are inside the outmost quantification.
	 * 
	 * @param inside if this formula is inside the quantification of the root.
	 * @return {@code true} if this formula is in prenex normal form.
	 */
	protected abstract boolean isPrenexNormalForm(boolean inside);

	/**
	 * Pushes the negation inside the sub formulas. The {@link DualMode#UWSB}
	 * mode is used.
	 * 
	 * @return the equivalent formula where the negation is pushed inside.
	 * @see #pushNegation(DualMode)
	 */
	@Override
	public QPTL pushNegation() {
		// Uses UWSB, matching the other no-argument normal-form methods.
		return pushNegation(DualMode.UWSB);
	}

	/**
	 * Pushes the negation inside the sub formulas.
	 * <p>
	 * This method is recursive call on its children formulas.
	 * 
	 * @return the equivalent formula where the negation is pushed inside.
	 * @see #pushNegation()
	 */
	@Override
	public abstract QPTL pushNegation(DualMode mode);

	/**
	 * Renames such that all bounded variables have unique names.
	 * In this case, it does not rename the free variables.
	 * 
	 * @return the equivalent formula where all bounded variables have unique names.
	 */
	public QPTL renameBoundedVariables() {
		// Each call starts from an empty set, so bound names seen while renaming one formula do
		// not affect another.
		return renameBoundedVariables(new HashSet<Proposition>());
	}

	/**
	 * Renames such that all bounded variables have unique names.
	 * In this case, it does not rename the free variables.
	 * <p>
	 * This method is recursive call on its children formulas.
	 * 
	 * @param seen the seen bounded variables.
	 * @return the equivalent formula where all bounded variables have unique names.
	 */
	protected abstract QPTL renameBoundedVariables(Collection<Proposition> seen);

	/**
	 * Renames the occurrence of free variable {@code p} with {@code q}.
	 * 
	 * <p>
	 * This method is recursive call on its children formulas.
	 * 
	 * @param p the variable to rename.
	 * @param q the variable to replace.
	 * @return the formula where {@code p} has been replaced by {@code q}.
	 */
	@Override
	public abstract QPTL renameFreeVariable(Proposition p, Proposition q);

	/**
	 * Replaces a free variable by a formula.
	 * 
	 * @param x       the variable to replace.
	 * @param formula the formula to replace.
	 * @return the formula where {@code x} has been replaced by {@code formula}.
	 */
	public abstract QPTL replace(Proposition x, QPTL formula);


	/**
	 * Replaces free variables by formulae, all at once: a formula put in for
	 * one variable is not searched for the others.
	 */
	public QPTL replace(Map<Proposition, QPTL> map) {
		Map<Proposition, QPTL> fresh = new HashMap<Proposition, QPTL>();
		QPTL f = this;
		for (Map.Entry<Proposition, QPTL> e : map.entrySet()) {
			Proposition q = Proposition.newInstance();
			f = f.replace(e.getKey(), new QPTLAtomic(q));
			fresh.put(q, e.getValue());
		}
		for (Map.Entry<Proposition, QPTL> e : fresh.entrySet()) {
			f = f.replace(e.getKey(), e.getValue());
		}
		return f;
	}

	/**
	 * Prints this formula in the LTL syntax of SPIN: true, false, !, &&, ||,
	 * ->, <->, X, <>, [], U and V; p W q is written (p U q) || [] p.
	 * 
	 * @throws IllegalArgumentException
	 *             if the formula has past operators or quantifiers, which SPIN
	 *             does not know
	 */
	public String toSPINString() {
		return print(true);
	}

	/**
	 * Prints this formula with the Unicode symbols of the operators.
	 */
	public String toUnicodeString() {
		return print(false);
	}

	private String print(boolean spin) {
		if (this instanceof QPTLAtomic) {
			String s = toString();
			return spin && (equals(TRUE) || s.equals("False")) ? s.toLowerCase() : s;
		} else if (equals(FALSE)) {
			return spin ? "false" : "False";
		} else if (this instanceof QPTLUnary) {
			QPTL sub = ((QPTLUnary) this).getSubFormula();
			String op = symbol(spin);
			String s = sub.print(spin);
			return op + (sub.getPrecedence() > getPrecedence() ? "(" + s + ")" : " " + s);
		} else if (this instanceof QPTLBinary) {
			QPTL l = ((QPTLBinary) this).getLeftSubFormula();
			QPTL r = ((QPTLBinary) this).getRightSubFormula();
			String ls = l.getPrecedence() >= getPrecedence() ? "(" + l.print(spin) + ")" : l.print(spin);
			String rs = r.getPrecedence() >= getPrecedence() ? "(" + r.print(spin) + ")" : r.print(spin);
			if (spin && this instanceof QPTLUnless) {
				return "((" + ls + " U " + rs + ") || [] " + (l.getPrecedence() > 1 ? ls : "(" + ls + ")") + ")";
			}
			return ls + " " + symbol(spin) + " " + rs;
		} else if (this instanceof QPTLPolyadic) {
			StringBuilder sb = new StringBuilder();
			for (QPTL f : ((QPTLPolyadic) this).getSubformulae()) {
				if (sb.length() > 0) {
					sb.append(" " + symbol(spin) + " ");
				}
				sb.append(f.getPrecedence() >= getPrecedence() ? "(" + f.print(spin) + ")" : f.print(spin));
			}
			return sb.toString();
		} else {
			QPTLQuantification q = (QPTLQuantification) this;
			return symbol(spin) + " " + q.getQuantification() + ": " + q.getSubFormula().print(spin);
		}
	}

	private String symbol(boolean spin) {
		String[][] table = {
				{ "QPTLNegation", "!", "\u00ac" }, { "QPTLNext", "X", "\u25cb" }, { "QPTLSometime", "<>", "\u25c7" },
				{ "QPTLAlways", "[]", "\u25a1" }, { "QPTLPrevious", null, "\u2296" }, { "QPTLBefore", null, "\u229d" },
				{ "QPTLOnce", null, "\u25c6" }, { "QPTLSofar", null, "\u25a0" }, { "QPTLUntil", "U", "U" },
				{ "QPTLRelease", "V", "R" }, { "QPTLUnless", "W", "W" }, { "QPTLSince", null, "S" },
				{ "QPTLBackto", null, "B" }, { "QPTLTrigger", null, "T" }, { "QPTLImplication", "->", "\u2192" },
				{ "QPTLEquivalence", "<->", "\u2194" }, { "QPTLAnd", "&&", "\u2227" }, { "QPTLOr", "||", "\u2228" },
				{ "QPTLExists", null, "\u2203" }, { "QPTLForall", null, "\u2200" } };
		for (String[] row : table) {
			if (getClass().getSimpleName().equals(row[0])) {
				if (spin && row[1] == null) {
					throw new IllegalArgumentException("SPIN does not support the operator of " + this + ".");
				}
				return spin ? row[1] : row[2];
			}
		}
		throw new IllegalArgumentException("Unknown operator in " + this + ".");
	}
}
