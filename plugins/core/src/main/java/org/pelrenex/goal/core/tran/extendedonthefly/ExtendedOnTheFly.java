/*
 * Contract for each extended on-the-fly variant: a name, an input check, the tests applied to each
 * popped formula, satisfaction tests, cover computation and the held formula.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Set;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.ltl.LTL;

public interface ExtendedOnTheFly {

	public String getName();

	public void check(LTL f) throws UnsupportedException;

	public boolean hasToBeStored(LTL mu);

	public boolean isContradiction(LTL mu, Set<LTL> toCover, Set<LTL> current,
			Set<LTL> covered);

	public boolean isRedundant(LTL mu, Set<LTL> toCover, Set<LTL> current,
			Set<LTL> covered);

	public boolean isSatisfy(Set<LTL> s, LTL mu);

	public boolean isSatisfy(Set<LTL> s, Set<LTL> mu);

	public Set<Set<LTL>> getCover(Set<LTL> A);

	public LTL getFormula();

	/**
	 * Must precede covering wherever hasToBeStored reads the fairness subformulas of getFormula.
	 */
	public void setFormula(LTL f);

}
