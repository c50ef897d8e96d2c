package org.pelrenex.goal.core.logic.ore;

import java.util.Map;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.re.REUnion;
import org.pelrenex.goal.core.logic.re.RegularExpression;

/**
 * The expression "a { b }": the words a b b b ...; the prefix a may be absent
 * (null), written "{ b }".
 */
public class ORESingleton extends ORExpression {
	private static final long serialVersionUID = 3104405637700233427L;

	private RegularExpression prefix;
	private RegularExpression suffix;

	public ORESingleton(RegularExpression prefix, RegularExpression suffix) {
		this.prefix = prefix;
		this.suffix = suffix;
	}

	/**
	 * The prefix, or null when there is none.
	 */
	public RegularExpression getPrefix() {
		return prefix;
	}

	public RegularExpression getSuffix() {
		return suffix;
	}

	@Override
	public ORExpression substitute(Map<Proposition, RegularExpression> map) {
		return new ORESingleton(prefix == null ? null : prefix.substitute(map), suffix.substitute(map));
	}

	@Override
	public String toString() {
		String s = "{ " + suffix + " }";
		if (prefix == null) {
			return s;
		} else if (prefix instanceof REUnion) {
			return "(" + prefix + ") " + s;
		}
		return prefix + " " + s;
	}
}
