/*
 * Simplifies an ω-regular expression in two phases. First, LogicSimplifier simplifies every
 * singleton's prefix and suffix. Then ORERewritePattern rules are applied over and over until a
 * pass returns an expression equal to its input. In each pass, a singleton is replaced by at most
 * one rule, matched through OREUnifier, and a union drops a branch that is found empty. Any
 * expression that is neither a singleton nor a union makes the rewrite phase throw
 * UnsupportedException.
 */
package org.pelrenex.goal.core.logic.ore;

import java.util.Map;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.FormulaRewriter;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.LogicSimplifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;
import org.pelrenex.goal.core.logic.re.REEmpty;
import org.pelrenex.goal.core.logic.re.RegularExpression;

public class ORESimplifier implements FormulaRewriter {

	private Map<ORExpression, ORExpression> map;

	public ORESimplifier() {
		this.map = ORERewritePattern.getInstance().getPatterns();
	}

	public boolean isApplicable(Logic formula) {
		return formula instanceof ORExpression;
	}

	/**
	 * The first pattern in the map's iteration order that unifies with expr wins, and its
	 * replacement is instantiated with the resulting bindings. If no pattern matches, expr itself
	 * is returned, which lets the fixed-point loop stop.
	 */
	private ORExpression rewriteOnce(ORESingleton expr) {
		ORExpression ret = expr;
		for (ORExpression pattern : map.keySet()) {
			ORExpression replacement = map.get(pattern);
			try {
				Map<Proposition, RegularExpression> subst = OREUnifier.unify(
						pattern, expr);
				ret = replacement.substitute(subst);
				break;
			} catch (UnificationException e) {
				// pattern does not match; try the next one
			}
		}
		return ret;
	}

	/**
	 * A singleton counts as empty when its prefix (if present) or its suffix equals REEmpty. A
	 * union counts as empty only when both sides are empty. Any other type yields false.
	 */
	private boolean isEmpty(ORExpression expr) {
		boolean b = false;
		if (expr instanceof ORESingleton) {
			ORESingleton e = (ORESingleton) expr;
			b = b
					|| (e.getPrefix() != null && e.getPrefix().equals(
							REEmpty.getInstance()));
			b = b || (e.getSuffix().equals(REEmpty.getInstance()));
		} else if (expr instanceof OREUnion) {
			OREUnion e = (OREUnion) expr;
			b = isEmpty(e.getLeftExpression())
					&& isEmpty(e.getRightExpression());
		}
		return b;
	}

	private ORExpression rewriteOnce(OREUnion expr)
			throws UnsupportedException {
		ORExpression e1 = rewriteOnce(expr.getLeftExpression());
		ORExpression e2 = rewriteOnce(expr.getRightExpression());

		// Both children are rewritten before the check. If both are empty, e2 is returned, so the
		// union collapses to a single empty branch.
		if (isEmpty(e1)) {
			return e2;
		} else if (isEmpty(e2)) {
			return e1;
		}

		return new OREUnion(e1, e2);
	}

	private ORExpression rewriteOnce(ORExpression expr)
			throws UnsupportedException {
		ORExpression ret = null;
		if (expr instanceof ORESingleton) {
			ret = rewriteOnce((ORESingleton) expr);
		} else if (expr instanceof OREUnion) {
			ret = rewriteOnce((OREUnion) expr);
		} else {
			throw new UnsupportedException(
					"Unsupported omega regular expression: " + expr + ".");
		}
		return ret;
	}

	private ORExpression rewrite(ORExpression expr)
			throws UnsupportedException {
		// There is no iteration cap: the loop ends only when a pass produces an expression equal
		// to the one it was given.
		while (true) {
			ORExpression next = rewriteOnce(expr);
			if (next.equals(expr)) {
				break;
			} else {
				expr = next;
			}
		}
		return expr;
	}

	private ORExpression simplify(ORExpression expr) {
		ORExpression ret = expr;
		if (expr instanceof ORESingleton) {
			ORESingleton e = (ORESingleton) expr;
			// The simplified results are cast back to RegularExpression, so LogicSimplifier must
			// return that type for them.
			RegularExpression prefix = (RegularExpression) LogicSimplifier.simplify(e.getPrefix());
			RegularExpression suffix = (RegularExpression) LogicSimplifier.simplify(e.getSuffix());
			ret = new ORESingleton(prefix, suffix);
		} else if (expr instanceof OREUnion) {
			OREUnion e = (OREUnion) expr;
			ORExpression e1 = simplify(e.getLeftExpression());
			ORExpression e2 = simplify(e.getRightExpression());
			ret = new OREUnion(e1, e2);
		}
		return ret;
	}

	public ORExpression rewrite(Logic formula) throws UnsupportedException {
		if (!isApplicable(formula)) {
			throw new UnsupportedException("The formula " + formula
					+ " is not supported.");
		}
		ORExpression ore = (ORExpression) formula;
		// Simplifying first means the rewrite patterns are matched against prefixes and suffixes
		// that are already simplified.
		ore = simplify(ore);
		ore = rewrite(ore);
		return ore;
	}

}
