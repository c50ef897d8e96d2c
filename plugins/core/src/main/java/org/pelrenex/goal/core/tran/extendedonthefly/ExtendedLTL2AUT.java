package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * The LTL2AUT rules (Daniele et al.): contradictions, redundancy and satisfaction are decided by
 * syntactic implication as in {@link ExtendedLTL2AUTPlus}, but covers are built by the shared
 * {@link Cover} helper, without ordering the formulae to cover.
 */
public class ExtendedLTL2AUT extends ExtendedLTL2AUTPlus {

	public ExtendedLTL2AUT() {
		super();
	}

	public ExtendedLTL2AUT(LTL f) {
		super(f);
	}

	@Override
	public String getName() {
		return "Extended LTL2AUT (DGV)";
	}

	@Override
	public Set<Set<LTL>> getCover(Set<LTL> A) {
		return new Cover(this).getCover(A);
	}
}
