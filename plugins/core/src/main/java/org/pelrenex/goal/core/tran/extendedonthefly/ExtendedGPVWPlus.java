package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Iterator;
import java.util.Set;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.util.QPTLUtils;
import org.pelrenex.goal.core.util.HashSet;

/**
 * GPVW+ rules. A formula counts as satisfied only by plain set membership, and covers are built by
 * the shared Cover helper.
 */
public class ExtendedGPVWPlus extends ExtendedOnTheFlyAdapter {

	public ExtendedGPVWPlus() {
		super();
	}

	public ExtendedGPVWPlus(LTL f) {
		super(f);
	}

	@Override
	public String getName() {
		return "Extended On-the-Fly (GPVW+)";
	}

	@Override
	public void check(LTL f) throws UnsupportedException {
		// Only pure-future formulas pass, so any past operator is rejected before translation.
		if (!f.isPureFuture()) {
			throw new UnsupportedException(
					"Past formulae are not supported in extended on-the-fly (GPVW+).");
		}
	}

	@Override
	public boolean hasToBeStored(LTL mu) {
		// Case 1: until formula Ln U Rn.
		if (mu instanceof LTLUntil)
			return true;

		// Case 2: F or G.
		if (mu instanceof LTLSometime)
			return true;
		if (mu instanceof LTLAlways)
			return true;

		// Case 3: false R Rn.
		if (mu instanceof LTLRelease
				&& ((LTLRelease) mu).getLeftSubFormula().equals(LTL.FALSE))
			return true;

		// Case 4: mu is what a fairness subformula of the formula waits for.
		Iterator<LTL> itr = QPTLUtils.getFairnessLTL(getFormula()).iterator();
		// Case 4 reads getFormula(), so the formula must be set before this is called.
		while (itr.hasNext()) {
			LTL q = itr.next();
			if (q instanceof LTLUntil) {
				if (((LTLUntil) q).getRightSubFormula().equals(mu))
					return true;
			} else if (q instanceof LTLSometime) {
				if (((LTLSometime) q).getSubFormula().equals(mu))
					return true;
			} else if (q instanceof LTLAlways) {
				// For G p, the formula waited for is !p, taken in negation normal form.
				if (new LTLNegation(((LTLAlways) q).getSubFormula()).getNegationNormalForm()
						.equals(mu))
					return true;
			}
		}

		return false;
	}

	@Override
	public boolean isContradiction(LTL mu, Set<LTL> toCover, Set<LTL> current,
			Set<LTL> covered) {
		// Case 1: mu = false.
		if (mu.equals(LTL.FALSE))
			return true;

		// Case 2: !mu has been covered.
		if (covered.contains(new LTLNegation(mu).getNegationNormalForm()))
			return true;

		return false;
	}

	@Override
	public boolean isRedundant(LTL mu, Set<LTL> toCover, Set<LTL> current,
			Set<LTL> covered) {
		// Case 1: mu = Ln U Rn and Rn is in toCover U current.
		if (mu instanceof LTLUntil) {
			if (toCover.contains(((LTLUntil) mu).getRightSubFormula())
					|| current.contains(((LTLUntil) mu).getRightSubFormula()))
				return true;
		}
		// Case 1': mu = Ln R Rn and Ln, Rn are in toCover U current.
		else if (mu instanceof LTLRelease) {
			// A release is redundant only when both operands are already present in toCover or
			// current.
			Set<LTL> s = new HashSet<LTL>();
			Set<LTL> t = new HashSet<LTL>();
			s.add(((LTLRelease) mu).getLeftSubFormula());
			s.add(((LTLRelease) mu).getRightSubFormula());
			t.addAll(toCover);
			t.addAll(current);
			if (t.containsAll(s))
				return true;
		}

		return false;
	}

	@Override
	public boolean isSatisfy(Set<LTL> s, LTL mu) {
		// This is membership only; no implication between formulas is used.
		return s.contains(mu);
	}

	@Override
	public boolean isSatisfy(Set<LTL> s, Set<LTL> mu) {
		return s.containsAll(mu);
	}

	@Override
	public Set<Set<LTL>> getCover(Set<LTL> A) {
		Cover c = new Cover(this);
		return c.getCover(A);
	}
}
