/*
 * Matching walks the pattern and the target in step. A pattern symbol binds to the whole target
 * sub-tree, and every other pattern node checks that the target has the same class and recurses
 * into the matching children. For a union or concatenation, the two child maps are merged only
 * after consistent accepts them.
 */
package org.pelrenex.goal.core.logic.re;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.logic.LogicUnifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;

/**
 * Unifies a pattern expression with an expression: every symbol of the
 * pattern is bound to a sub-expression, the same symbol always to the same
 * sub-expression. E and e match only themselves.
 */
public class REUnifier extends LogicUnifier<RegularExpression> {

	@Override
	public Map<Proposition, RegularExpression> unify(RegularExpression source, RegularExpression target)
			throws UnificationException {
		Map<Proposition, RegularExpression> map = new HashMap<Proposition, RegularExpression>();
		if (source instanceof REAtomic) {
			map.put(((REAtomic) source).getProposition(), target);
		} else if (source instanceof REEmpty || source instanceof REEpsilon) {
			// E and e contain no symbols, so after the class check the map stays empty.
			checkSameClass(source, target);
		} else if (source instanceof REStar) {
			checkSameClass(source, target);
			// With only one child, the child's map replaces the empty map outright.
			map = unify(((REStar) source).getSubExpression(), ((REStar) target).getSubExpression());
		} else {
			checkSameClass(source, target);
			Map<Proposition, RegularExpression> map1, map2;
			if (source instanceof REUnion) {
				map1 = unify(((REUnion) source).getLeftExpression(), ((REUnion) target).getLeftExpression());
				map2 = unify(((REUnion) source).getRightExpression(), ((REUnion) target).getRightExpression());
			} else {
				map1 = unify(((REConcatenation) source).getLeftExpression(),
						((REConcatenation) target).getLeftExpression());
				map2 = unify(((REConcatenation) source).getRightExpression(),
						((REConcatenation) target).getRightExpression());
			}
			// For example, pattern a b against x (y | z) yields {a=x} and {b=y | z}; these bind
			// different symbols, so the merge below simply combines them.
			if (!consistent(map1, map2)) {
				throw new UnificationException("Failed to unify " + source + " and " + target + ".");
			}
			map.putAll(map1);
			map.putAll(map2);
		}
		return map;
	}
}
