/*
 * Stateless FilterRule predicates that classify an LTL formula by its top-level operator. They
 * look at most one negation deep and never recurse further, except LTL_EXCLUDING_TRUE, which
 * normalizes the whole formula. Several rules form exact complements: BASIC and NONBASIC, and
 * POSITIVE and NEGATIVE.
 */
package org.pelrenex.goal.core.util;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;

public class LTLFilterRules {

	public static final FilterRule<LTL> LTL_LITERAL = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			boolean ret = false;
			// Accepts p and not p, but rejects not not p, since only one negation is unwrapped.
			if (f instanceof LTLAtomic) {
				ret = true;
			} else if (f instanceof LTLNegation) {
				LTLNegation g = (LTLNegation) f;
				ret = g.getSubFormula() instanceof LTLAtomic;
			}
			return ret;
		}
	};

	public static final FilterRule<LTL> LTL_BASIC = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			// Basic means atomic, next, previous or before; NONBASIC below tests the same four
			// types and negates the answer, so every formula satisfies exactly one of the two.
			if (f instanceof LTLAtomic || f instanceof LTLNext
					|| f instanceof LTLPrevious || f instanceof LTLBefore) {
				return true;
			}
			return false;
		}
	};

	public static final FilterRule<LTL> LTL_NONBASIC = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			if (f instanceof LTLAtomic || f instanceof LTLNext
					|| f instanceof LTLPrevious || f instanceof LTLBefore) {
				return false;
			}
			return true;
		}
	};

	public static final FilterRule<LTL> LTL_POSITIVE = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			// Checks only the top level: not p is negative, while p and not q counts as positive.
			return !(f instanceof LTLNegation);
		}
	};

	public static final FilterRule<LTL> LTL_NEGATIVE = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			return f instanceof LTLNegation;
		}
	};

	public static final FilterRule<LTL> LTL_NEXT_LITERAL = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			boolean ret = false;
			// Accepts X g and not X g; LTL_NEXT below accepts only the unnegated form.
			if (f instanceof LTLNext) {
				ret = true;
			} else if (f instanceof LTLNegation) {
				LTLNegation g = (LTLNegation) f;
				ret = g.getSubFormula() instanceof LTLNext;
			}
			return ret;
		}
	};

	public static final FilterRule<LTL> LTL_NEXT = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			return f instanceof LTLNext;
		}
	};

	public static final FilterRule<LTL> LTL_PREV_LITERAL = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			boolean ret = false;
			// Before counts as a previous literal here, whereas LTL_PREVIOUS accepts only the
			// previous type itself.
			if (f instanceof LTLPrevious || f instanceof LTLBefore) {
				ret = true;
			} else if (f instanceof LTLNegation) {
				LTLNegation g = (LTLNegation) f;
				ret = g.getSubFormula() instanceof LTLPrevious
						|| g.getSubFormula() instanceof LTLBefore;
			}
			return ret;
		}
	};

	public static final FilterRule<LTL> LTL_PREVIOUS = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			return f instanceof LTLPrevious;
		}
	};

	public static final FilterRule<LTL> LTL_PROMISING = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			// Only these five future operators qualify; past operators such as since and once do
			// not.
			if (f instanceof LTLSometime || f instanceof LTLAlways
					|| f instanceof LTLUntil || f instanceof LTLUnless
					|| f instanceof LTLRelease) {
				return true;
			}
			return false;
		}
	};

	public static final FilterRule<LTL> LTL_EXCLUDING_TRUE = new FilterRule<LTL>() {
		@Override
		public boolean isSatisfied(LTL f) {
			// Builds the whole negation normal form on each call and rejects the formula only when
			// that form equals LTL.TRUE.
			return !f.getNegationNormalForm().equals(LTL.TRUE);
		}
	};
}
