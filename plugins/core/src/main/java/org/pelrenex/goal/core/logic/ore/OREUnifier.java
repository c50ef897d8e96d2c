/*
 * Matches a pattern expression against a target structurally and returns bindings from the
 * pattern's propositions to regular expressions. Singletons unify their prefix and suffix through
 * REUnifier. Unions unify left with left and right with right, so operands are never reordered.
 * The two halves' bindings are merged only when consistent; otherwise UnificationException is
 * thrown.
 */
package org.pelrenex.goal.core.logic.ore;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;
import org.pelrenex.goal.core.logic.re.REUnifier;
import org.pelrenex.goal.core.logic.re.RegularExpression;

public class OREUnifier {

	public static Map<Proposition, RegularExpression> unify(ORExpression source,
			ORExpression target) throws UnificationException {
		Map<Proposition, RegularExpression> map = new HashMap<Proposition, RegularExpression>();
		if (source instanceof ORESingleton && target instanceof ORESingleton) {
			ORESingleton src = (ORESingleton) source;
			ORESingleton dst = (ORESingleton) target;
			// A missing prefix (null) unifies only with a missing prefix.
			if ((src.getPrefix() == null) != (dst.getPrefix() == null)) {
				throw new UnificationException("Failed to unify " + source + " and "
						+ target + ".");
			}
			// When both prefixes are absent, the prefix contributes no bindings.
			Map<Proposition, RegularExpression> map1 = src.getPrefix() == null
					? new HashMap<Proposition, RegularExpression>()
					: new REUnifier().unify(src.getPrefix(), dst.getPrefix());
			Map<Proposition, RegularExpression> map2 = new REUnifier().unify(src.getSuffix(),
					dst.getSuffix());

			if (consistent(map1, map2)) {
				map.putAll(map1);
				map.putAll(map2);
			} else {
				throw new UnificationException("Failed to unify " + source + " and "
						+ target + ".");
			}
		} else if (source instanceof OREUnion && target instanceof OREUnion) {
			OREUnion src = (OREUnion) source;
			OREUnion dst = (OREUnion) target;
			Map<Proposition, RegularExpression> map1 = unify(src.getLeftExpression(),
					dst.getLeftExpression());
			Map<Proposition, RegularExpression> map2 = unify(src.getRightExpression(),
					dst.getRightExpression());

			if (consistent(map1, map2)) {
				map.putAll(map1);
				map.putAll(map2);
			} else {
				throw new UnificationException("Failed to unify " + source + " and "
						+ target + ".");
			}
		} else {
			throw new UnificationException("Failed to unify " + source + " and "
					+ target + ".");
		}
		return map;
	}

	/**
	 * Two maps are consistent when every key present in both maps to equal values; keys found in
	 * only one map are allowed. For example, {a→x} and {a→y} conflict, while {a→x} and {b→y} do
	 * not.
	 */
	protected static boolean consistent(Map<Proposition, RegularExpression> map1,
			Map<Proposition, RegularExpression> map2) {
		for (Proposition key : map1.keySet()) {
			RegularExpression value = map1.get(key);
			if (map2.containsKey(key) && !map2.get(key).equals(value)) {
				return false;
			}
		}
		return true;
	}

}
