/*
 * Matches a pattern formula against a target by structural recursion. The result maps each pattern
 * proposition to the target sub-formula it covers. Each operator case first calls checkSameClass,
 * unifies the children pairwise and merges their maps with join. join rejects the merge when
 * consistent reports a clash. Any unmatched shape throws UnificationException, and every call
 * returns a fresh map.
 */
package org.pelrenex.goal.core.logic.ltl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.pelrenex.goal.core.logic.LogicUnifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;

/**
 * Unifies a pattern with an LTL formula: binds every proposition of the
 * pattern to a sub-formula, the same proposition always to the same
 * sub-formula. True and False match only themselves; the operands of /\ and
 * \/ are matched in order.
 */
public class LTLUnifier extends LogicUnifier<LTL> {

	@Override
	public Map<Proposition, LTL> unify(LTL source, LTL target) throws UnificationException {
		Map<Proposition, LTL> map = new HashMap<Proposition, LTL>();
		// Constants are tested before the atomic case, so a True or False in the pattern never
		// binds and matches only an equal target.
		if (source.equals(LTL.TRUE) || source.equals(LTL.FALSE)) {
			if (!source.equals(target)) {
				throw new UnificationException("Failed to unify " + source + " and " + target + ".");
			}
		} else if (source instanceof LTLAtomic) {
			// A pattern proposition matches any target, even a compound one, and maps to the whole
			// of it.
			map.put(((LTLAtomic) source).getProposition(), target);
		} else if (source instanceof LTLUnary && target instanceof LTLUnary) {
			checkSameClass(source, target);
			map = unify(((LTLUnary) source).getSubFormula(), ((LTLUnary) target).getSubFormula());
		} else if (source instanceof LTLBinary && target instanceof LTLBinary) {
			checkSameClass(source, target);
			LTLBinary f = (LTLBinary) source;
			LTLBinary g = (LTLBinary) target;
			map = join(unify(f.getLeftSubFormula(), g.getLeftSubFormula()),
					unify(f.getRightSubFormula(), g.getRightSubFormula()), source, target);
		} else if (source instanceof LTLPolyadic && target instanceof LTLPolyadic) {
			checkSameClass(source, target);
			LTLPolyadic f = (LTLPolyadic) source;
			LTLPolyadic g = (LTLPolyadic) target;
			// Operands are paired by position, so the counts must be equal. The map grows from
			// left to right, and join checks each new binding against the earlier ones.
			if (f.getSubformulae().size() != g.getSubformulae().size()) {
				throw new UnificationException("Failed to unify " + source + " and " + target + ".");
			}
			Iterator<LTL> it = g.getSubformulae().iterator();
			for (LTL sub : f.getSubformulae()) {
				map = join(map, unify(sub, it.next()), source, target);
			}
		} else {
			throw new UnificationException("Failed to unify " + source + " and " + target + ".");
		}
		return map;
	}

	private Map<Proposition, LTL> join(Map<Proposition, LTL> map1, Map<Proposition, LTL> map2, LTL f, LTL g)
			throws UnificationException {
		if (!consistent(map1, map2)) {
			throw new UnificationException("Failed to unify " + f + " and " + g + ".");
		}
		// Copies map1, so neither input map is changed.
		Map<Proposition, LTL> map = new HashMap<Proposition, LTL>(map1);
		map.putAll(map2);
		return map;
	}
}
