package org.pelrenex.goal.core.logic.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPolyadic;
import org.pelrenex.goal.core.util.HashSet;

public class LTLUtil {

	/**
	 * Convert LTL into DNF form.
	 * 
	 * @param formula
	 *            formula to be converted
	 * @return the formula in DNF form
	 */
	public static LTL toDNFform(LTL formula) {
		Set<LTL> resultSet = toHashDNF(formula);
		// A single disjunct is returned as is rather than wrapped in a one-member Or.
		if (resultSet.size() == 1) {
			return resultSet.iterator().next();
		}
		return new LTLOr(resultSet);
	}

	/**
	 * Returns the set of disjuncts. For an And, the disjuncts of each conjunct are crossed with
	 * those built so far; for example, (a|b)&c gives {a&c, b&c}. The set drops duplicate
	 * disjuncts.
	 */
	private static Set<LTL> toHashDNF(LTL formula) {
		Set<LTL> result = new HashSet<LTL>();
		if (formula instanceof LTLAnd) {
			LTLAnd and_formula = (LTLAnd) formula;
			for (LTL and_sub : and_formula.getSubformulae()) {
				Set<LTL> sub_dnf = toHashDNF(and_sub);
				Set<LTL> previous_result = result;
				result = new HashSet<LTL>();
				if (previous_result.size() == 0) {
					result.addAll(sub_dnf);
				} else {
					for (LTL element : sub_dnf) {
						for (LTL old_element : previous_result) {
							// The clause is a set, so equal element and old_element collapse into
							// a one-member And.
							HashSet<LTL> clause = new HashSet<LTL>();
							clause.add(element);
							clause.add(old_element);
							result.add(new LTLAnd(clause));
						}
					}

				}
			}
			return result;
		} else if (formula instanceof LTLOr) {
			LTLOr or_formula = (LTLOr) formula;
			for (LTL sub : or_formula.getSubformulae()) {
				result.addAll(toHashDNF(sub));
			}
			return result;
		} else {
			result.add(formula);
			return result;
		}
	}


	/**
	 * The operands of a chain of one boolean operator (/\ or \/), nested
	 * chains of the same operator included; a formula of any other kind
	 * alone. The list may be changed by the caller.
	 */
	public static List<LTL> flatten(LTL formula) {
		List<LTL> fs = new ArrayList<LTL>();
		if (formula instanceof LTLAnd || formula instanceof LTLOr) {
			for (LTL f : ((LTLPolyadic) formula).getSubformulae()) {
				if (f.getClass().equals(formula.getClass())) {
					fs.addAll(flatten(f));
				} else {
					fs.add(f);
				}
			}
		} else {
			fs.add(formula);
		}
		return fs;
	}
}
