package org.pelrenex.goal.core.logic.propositional;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * This class represents the equivalence formula,
 * i.e. the formula of the form (l &lt;--&gt; r), where
 * l and r are the left and right sub-formula
 * of this formula, respectively.
 *
 */
public class PLEquivalence extends PLBinary {
	private static final long serialVersionUID = -4180212775843219954L;

	/**
	 * Create an equivalence expression with the specified two sub-formulae.
	 * 
	 * @param l - the left sub-formula.
	 * @param r - the right sub-formula.
	 */
	public PLEquivalence(PL l, PL r) {
		super(l, r, "<-->");
	}

	@Override
	public int getPrecedence() {
		// Precedence 5, against 4 for PLImplication; keep this order when changing either.
		return 5;
	}

	/**
	 * Pushes negation down to sub-formulae.
	 * <p>
	 * Implementation: return ((l --&gt; r) &amp; (r --&gt; l)).pushNegation(), 
	 * where &amp; is the conjunction, 
	 * and l and r are the left and right sub-formula
	 * of this formula, respectively.
	 */
	@Override
	public PL pushNegation() {
		// Rewriting into two implications reuses their negation rules. Both sub-formulae appear
		// twice, so nested equivalences grow the formula exponentially.
		return new PLAnd(
				new PLImplication(left, right),
				new PLImplication(right, left)).pushNegation();
	}

	/**
	 * Returns the negation normal form of this formula.
	 * <p>
	 * Implementation: return ((l --&gt; r) &amp; (r --&gt; l)).getNegationNormalForm(), 
	 * where &amp; is the conjunction, 
	 * and l and r are the left and right sub-formulae
	 * of this formula, respectively.
	 * @return a formula which is in Negation Normal Form
	 * 	and equivalent to this formula.
	 */
	@Override
	public PL getNegationNormalForm() {
		// Each sub-formula is normalized twice, once inside each implication.
		return new PLAnd(new PLImplication(left, right), new PLImplication(right, left)).getNegationNormalForm();
	}

	/**
	 * Evaluates the truth value of this formula.
	 * <p>
	 * Evaluated formula is simplified.
	 * <p>
	 * Implementation: return ((l --&gt; r) &amp; (r --&gt; l)).evaluate(assignment), 
	 * where &amp; is the conjunction, 
	 * and l and r are the left and right sub-formulae
	 * of this formula, respectively.
	 * @param assignment an assignment for propositions.
	 * @return the truth value of this formula under a given assignment.
	 */
	@Override
	public PL evaluate(Map<Proposition, Boolean> assignment) {
		// Both sub-formulae are evaluated twice, and the folding rules of PLImplication and PLAnd
		// decide the constant cases.
		return new PLAnd(new PLImplication(left, right), new PLImplication(right, left)).evaluate(assignment);
	}

	@Override
	public PLBinary newInstance(PL l, PL r) {
		// Lets generic PLBinary code rebuild this operator over new sub-formulae.
		return new PLEquivalence(l, r);
	}

	@Override
	public PLEquivalence clone() {
		return new PLEquivalence(this.getLeftSubFormula(), this.getRightSubFormula());
	}
}
