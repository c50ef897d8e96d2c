package org.pelrenex.goal.core.logic.propositional;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * This class represents the implication formula,
 * i.e. the formula of the form (l --&gt; r), where
 * l and r are the left and right sub-formula
 * of this formula, respectively.
 *
 */
public class PLImplication extends PLBinary {
	private static final long serialVersionUID = 4600278027752018043L;

	/**
	 * Create an implication expression with the specified two sub-formulae.
	 * 
	 * @param l - the left sub-formula.
	 * @param r - the right sub-formula.
	 */
	public PLImplication(PL l, PL r) {
		super(l, r, "-->");
	}

	@Override
	public int getPrecedence() {
		// Precedence 4, against 5 for PLEquivalence.
		return 4;
	}

	/**
	 * Pushes negation down to sub-formulae.
	 * <p>
	 * Implementation: return (!l | r).pushNegation(), 
	 * where | is the disjunction, ! is the negation, 
	 * and l and r are the left and right sub-formulae
	 * of this formula, respectively.
	 */
	@Override
	public PL pushNegation() {
		// Same rewriting as getNegationNormalForm, so both methods agree on this operator.
		return new PLOr(new PLNegation(left), right).pushNegation();
	}

	/**
	 * Returns the negation normal form of this formula.
	 * <p>
	 * Implementation: return (!l | r).getNegationNormalForm(), 
	 * where | is the disjunction, ! is the negation, 
	 * and l and r are the left and right sub-formulae
	 * of this formula, respectively.
	 * @return a formula which is in Negation Normal Form
	 * 	and equivalent to this formula.
	 */
	@Override
	public PL getNegationNormalForm() {
		return new PLOr(new PLNegation(left), right).getNegationNormalForm();
	}

	/**
	 * Evaluates the truth value of this formula.
	 * <p>
	 * Evaluated formula is simplified: both sub-formulae are evaluated first,
	 * and constant sub-formulae are folded away.
	 * @param assignment an assignment for propositions.
	 * @return the truth value of this formula under a given assignment.
	 */
	@Override
	public PL evaluate(Map<Proposition, Boolean> assignment) {
		// Both sides are evaluated first, so a constant on either side can be folded.
		PL l = left.evaluate(assignment);
		PL r = right.evaluate(assignment);
		// The left side is checked first: TRUE --> r is r, so TRUE --> FALSE yields FALSE.
		if(l.equals(PL.TRUE)){
			return r;
		}else if(l.equals(PL.FALSE)){
			return PL.TRUE;
		}else if(r.equals(PL.TRUE)){
			return PL.TRUE;
		}else if(r.equals(PL.FALSE)){
			// l --> FALSE becomes !l, and the negation is not pushed inward here.
			return new PLNegation(l);
		}else{
			return new PLImplication(l, r);
		}
	}

	@Override
	public PLBinary newInstance(PL l, PL r) {
		return new PLImplication(l, r);
	}

	@Override
	public PLImplication clone() {
		return new PLImplication(this.getLeftSubFormula(), this.getRightSubFormula());
	}
}
