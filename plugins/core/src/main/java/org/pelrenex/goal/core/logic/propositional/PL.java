package org.pelrenex.goal.core.logic.propositional;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.NegationNormalForm;
import org.pelrenex.goal.core.logic.Proposition;

/**
 * A formula of propositional logic. It prints in the syntax
 * {@link PLParser} reads: True, False, ~, /\, \/, -->, &lt;--&gt; and
 * parentheses.
 */
public abstract class PL extends Logic implements Cloneable, NegationNormalForm<PL> {
	private static final long serialVersionUID = -5209557587311386335L;

	/**
	 * FALSE is built from TRUE, so TRUE must be declared first.
	 */
	public static final PL TRUE = new PLAtomic(Proposition.TRUE);
	public static final PL FALSE = new PLNegation(TRUE);

	/**
	 * Lower values bind more tightly.
	 */
	public abstract int getPrecedence();

	/**
	 * Returns the negation of this formula in negation normal form.
	 */
	public abstract PL pushNegation();

	public abstract PL getNegationNormalForm();

	/**
	 * Replaces the propositions of the assignment by True or False and folds
	 * the constants; the result is TRUE or FALSE when the assignment covers
	 * all free variables.
	 */
	public abstract PL evaluate(Map<Proposition, Boolean> assignment);

	/**
	 * Evaluates this formula under the given literals: a positive literal
	 * makes its proposition true, a negative one false.
	 */
	public PL evaluate(Collection<Literal> literals) {
		Map<Proposition, Boolean> assignment = new HashMap<Proposition, Boolean>();
		for (Literal l : literals) {
			assignment.put(l.getProposition(), !l.isNegative());
		}
		return evaluate(assignment);
	}

	public abstract Set<Proposition> getFreeVariables();

	@Override
	public abstract PL clone();

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PL && obj.getClass().equals(getClass()) && obj.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
