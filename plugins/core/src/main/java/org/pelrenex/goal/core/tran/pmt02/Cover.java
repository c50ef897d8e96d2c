/*
 * Computes covers of ACTL formulas: a set of alternative formula sets, each describing one way to
 * satisfy the input, built by recursive case analysis on the formula's type. A disjunction unions
 * its alternatives, while a conjunction, or a set of formulas, combines alternatives through join.
 * Each temporal operator unfolds into an alternative that is satisfied now and, except for Always,
 * one that is postponed with a Next obligation. In both, the operator itself stays in the set.
 * join drops any combination that holds both a negation and the formula it negates.
 */
package org.pelrenex.goal.core.tran.pmt02;

import java.util.Set;

import org.pelrenex.goal.core.logic.actl.ACTL;
import org.pelrenex.goal.core.logic.actl.ACTLAlways;
import org.pelrenex.goal.core.logic.actl.ACTLAnd;
import org.pelrenex.goal.core.logic.actl.ACTLNegation;
import org.pelrenex.goal.core.logic.actl.ACTLNext;
import org.pelrenex.goal.core.logic.actl.ACTLOr;
import org.pelrenex.goal.core.logic.actl.ACTLRelease;
import org.pelrenex.goal.core.logic.actl.ACTLSometime;
import org.pelrenex.goal.core.logic.actl.ACTLUntil;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Sets;

public class Cover {
	
	// cover(f_1, ..., f_n) = cover(f_1) /\ ... /\ cover(f_n)
	public static Set<Set<ACTL>> getCover(Set<ACTL> set) {
		
		Set<Set<ACTL>> cover = null;

		ACTL[] formulae = set.toArray(new ACTL[0]);
		// An empty input set yields an empty cover, which is the same result as FALSE, not the
		// single empty alternative that TRUE gives. Callers that need "nothing to satisfy" must
		// handle an empty input set themselves.
		if (formulae.length == 0) {
			cover = new HashSet<Set<ACTL>>();
			return cover;
		}
		
		cover = getCover(formulae[0]);
		for (int i = 1; i < formulae.length; i++) {
			// Folds the conjunction left to right, for example {a, b∨c} gives join({{a}},
			// {{b},{c}}). Inconsistent combinations are removed at each step.
			cover = join(cover, getCover(formulae[i]));
		}
		return cover;
	}
	
	public static Set<Set<ACTL>> getCover(ACTL formula) {
		
		Set<Set<ACTL>> cover = new HashSet<Set<ACTL>>();
		
		if (formula.equals(ACTL.TRUE)) {
			// TRUE has exactly one alternative, which requires nothing.
			cover.add(new HashSet<ACTL>());
		} else if (formula.equals(ACTL.FALSE)) {
			// false has an empty cover
		} else if (formula.isBasic()) {
			Set<ACTL> set = new HashSet<ACTL>();
			set.add(formula);
			cover.add(set);
		} else if (formula instanceof ACTLAnd) {
			ACTLAnd and = (ACTLAnd)formula;
			Set<Set<ACTL>> cover1 = getCover(and.getLeftSubFormula());
			Set<Set<ACTL>> cover2 = getCover(and.getRightSubFormula());
			cover.addAll(join(cover1, cover2));
		} else if (formula instanceof ACTLOr) {
			ACTLOr or = (ACTLOr)formula;
			cover.addAll(getCover(or.getLeftSubFormula()));
			cover.addAll(getCover(or.getRightSubFormula()));
		} else if (formula instanceof ACTLSometime) {
			ACTLSometime sometime = (ACTLSometime) formula;
			// Sometime f has two alternatives: satisfy f now (each of f's alternatives tagged with
			// the Sometime formula), or postpone as {F f, X F f}.
			cover.addAll(join(getCover(sometime.getSubFormula()), sometime));
			Set<ACTL> set = new HashSet<ACTL>();
			set.add(sometime);
			set.add(new ACTLNext(sometime));
			cover.add(set);
		} else if (formula instanceof ACTLAlways) {
			ACTLAlways always = (ACTLAlways) formula;
			Set<ACTL> set = new HashSet<ACTL>();
			set.add(always.getSubFormula());
			set.add(new ACTLNext(always));
			// Always f has a single kind of alternative: f now together with X(Always f), tagged
			// with the Always formula.
			cover.addAll(join(getCover(set), always));
		} else if (formula instanceof ACTLUntil) {
			ACTLUntil until = (ACTLUntil) formula;
			// f U g has two alternatives: g now, or f now with X(f U g). Both are tagged with the
			// Until formula.
			cover.addAll(join(getCover(until.getRightSubFormula()), until));
			Set<ACTL> set = new HashSet<ACTL>();
			set.add(until.getLeftSubFormula());
			set.add(new ACTLNext(until));
			cover.addAll(join(getCover(set), until));
		} else if (formula instanceof ACTLRelease) {
			// f R g has two alternatives: f and g together now, or g now with X(f R g). Both are
			// tagged with the Release formula.
			ACTLRelease release = (ACTLRelease) formula;
			Set<ACTL> set = new HashSet<ACTL>();
			set.add(release.getLeftSubFormula());
			set.add(release.getRightSubFormula());
			cover.addAll(join(getCover(set), release));
			set = new HashSet<ACTL>();
			set.add(release.getRightSubFormula());
			set.add(new ACTLNext(release));
			cover.addAll(join(getCover(set), release));
		}
		
		return cover;
	}
	
	private static Set<Set<ACTL>> join(Set<Set<ACTL>> sets1, Set<Set<ACTL>> sets2) {
		return removeInconsistent(Sets.join(sets1, sets2));
	}
	
	/**
	 * Adds f to a copy of each set, leaving the input sets unchanged. Keeping the temporal formula
	 * in the set lets PMT02's acceptance check find states that still carry it.
	 */
	private static Set<Set<ACTL>> join(Set<Set<ACTL>> sets, ACTL f) {
		Set<Set<ACTL>> res = new HashSet<Set<ACTL>>();
		for (Set<ACTL> set : sets) {
			Set<ACTL> s = new HashSet<ACTL>();
			s.addAll(set);
			s.add(f);
			res.add(s);
		}
		return removeInconsistent(res);
	}
	
	private static Set<Set<ACTL>> removeInconsistent(Set<Set<ACTL>> sets) {
		Set<Set<ACTL>> res = new HashSet<Set<ACTL>>();
		for (Set<ACTL> set : sets) {
			if (isConsistent(set)) {
				res.add(set);
			}
		}
		return res;
	}
	
	/**
	 * A set is rejected only when it holds both ¬g and g itself, for example {p, ¬p}.
	 * Contradictions not in this form pass the check.
	 */
	private static boolean isConsistent(Set<ACTL> formulae) {
		for (ACTL formula : formulae) {
			if (formula instanceof ACTLNegation) {
				ACTLNegation neg = (ACTLNegation) formula;
				if (formulae.contains(neg.getSubFormula())) {
					return false;
				}
			}
		}
		return true;
	}
}
