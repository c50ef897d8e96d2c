package org.pelrenex.goal.core.logic.qptl;

import java.util.Collection;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.util.HashSet;

/**
 * This is the abstract class for the Quantified Propositional Temporal Logic (QPTL). 
 */
public abstract class QPTL extends LTL implements Cloneable {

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

}
