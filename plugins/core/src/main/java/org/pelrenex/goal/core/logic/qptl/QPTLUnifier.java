package org.pelrenex.goal.core.logic.qptl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.LogicUnifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;

/**
 * Unifies QPTL formulae. {@link #unify(QPTL, QPTL)} binds the propositions of
 * a pattern to sub-formulae; the literal unifications (lunify...) bind them to
 * literals only, as when the formulae of the repository are matched against
 * a formula.
 */
public class QPTLUnifier extends LogicUnifier<QPTL> {

	/**
	 * Binds every free proposition of source to a sub-formula of target so
	 * that source becomes target; the same proposition always to the same
	 * sub-formula. True and False match only themselves.
	 */
	@Override
	public Map<Proposition, QPTL> unify(QPTL source, QPTL target) throws UnificationException {
		Map<Proposition, QPTL> map = new HashMap<Proposition, QPTL>();
		if (source.equals(QPTL.TRUE) || source.equals(QPTL.FALSE)) {
			if (!source.equals(target)) {
				throw new UnificationException("Failed to unify " + source + " and " + target + ".");
			}
		} else if (source instanceof QPTLAtomic) {
			map.put(((QPTLAtomic) source).getProposition(), target);
		} else if (source instanceof QPTLUnary && target instanceof QPTLUnary) {
			checkSameClass(source, target);
			map = unify(((QPTLUnary) source).getSubFormula(), ((QPTLUnary) target).getSubFormula());
		} else if (source instanceof QPTLBinary && target instanceof QPTLBinary) {
			checkSameClass(source, target);
			QPTLBinary f = (QPTLBinary) source;
			QPTLBinary g = (QPTLBinary) target;
			map = join(unify(f.getLeftSubFormula(), g.getLeftSubFormula()),
					unify(f.getRightSubFormula(), g.getRightSubFormula()), source, target);
		} else if (source instanceof QPTLPolyadic && target instanceof QPTLPolyadic) {
			checkSameClass(source, target);
			QPTLPolyadic f = (QPTLPolyadic) source;
			QPTLPolyadic g = (QPTLPolyadic) target;
			if (f.getSubformulae().size() != g.getSubformulae().size()) {
				throw new UnificationException("Failed to unify " + source + " and " + target + ".");
			}
			Iterator<QPTL> it = g.getSubformulae().iterator();
			for (QPTL sub : f.getSubformulae()) {
				map = join(map, unify(sub, it.next()), source, target);
			}
		} else if (source instanceof QPTLQuantification && target instanceof QPTLQuantification) {
			checkSameClass(source, target);
			QPTLQuantification f = (QPTLQuantification) source;
			QPTLQuantification g = (QPTLQuantification) target;
			// the bound variable of the pattern is renamed to that of the target
			QPTL sub = f.getSubFormula().renameFreeVariable(f.getQuantification(), g.getQuantification());
			map = unify(sub, g.getSubFormula());
			QPTL bound = map.remove(g.getQuantification());
			if (bound != null && !bound.equals(new QPTLAtomic(g.getQuantification()))) {
				throw new UnificationException("Failed to unify " + source + " and " + target + ".");
			}
		} else {
			throw new UnificationException("Failed to unify " + source + " and " + target + ".");
		}
		return map;
	}

	private Map<Proposition, QPTL> join(Map<Proposition, QPTL> map1, Map<Proposition, QPTL> map2, QPTL f, QPTL g)
			throws UnificationException {
		if (!consistent(map1, map2)) {
			throw new UnificationException("Failed to unify " + f + " and " + g + ".");
		}
		Map<Proposition, QPTL> map = new HashMap<Proposition, QPTL>(map1);
		map.putAll(map2);
		return map;
	}

	/**
	 * Binds every proposition of source to a literal of target (a
	 * proposition or its negation) so that source becomes target up to double
	 * negations.
	 */
	public Map<Proposition, QPTL> lunify(QPTL source, QPTL target) throws UnificationException {
		Map<Proposition, QPTL> map = new HashMap<Proposition, QPTL>();
		for (Map.Entry<Proposition, Literal> e : literals(source, target).entrySet()) {
			QPTL f = new QPTLAtomic(e.getValue().getProposition());
			map.put(e.getKey(), e.getValue().isNegative() ? new QPTLNegation(f) : f);
		}
		return map;
	}

	/**
	 * The binding of {@link #lunify(QPTL, QPTL)} as names: a proposition name
	 * to a literal ("q" or "~q"), for renaming the propositions of an
	 * automaton.
	 */
	public Map<String, String> lunifyStr(QPTL source, QPTL target) throws UnificationException {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<Proposition, Literal> e : literals(source, target).entrySet()) {
			map.put(e.getKey().getName(), e.getValue().toString());
		}
		return map;
	}

	/**
	 * Succeeds when the query literal-unifies with the formula or with one of
	 * its sub-formulae.
	 */
	public Map<Proposition, QPTL> lPartialUnify(QPTL query, QPTL formula) throws UnificationException {
		try {
			return lunify(query, formula);
		} catch (UnificationException e) {
			// try the sub-formulae
		}
		if (formula instanceof QPTLUnary) {
			return lPartialUnify(query, ((QPTLUnary) formula).getSubFormula());
		} else if (formula instanceof QPTLQuantification) {
			return lPartialUnify(query, ((QPTLQuantification) formula).getSubFormula());
		} else if (formula instanceof QPTLBinary) {
			try {
				return lPartialUnify(query, ((QPTLBinary) formula).getLeftSubFormula());
			} catch (UnificationException e) {
				return lPartialUnify(query, ((QPTLBinary) formula).getRightSubFormula());
			}
		} else if (formula instanceof QPTLPolyadic) {
			for (QPTL sub : ((QPTLPolyadic) formula).getSubformulae()) {
				try {
					return lPartialUnify(query, sub);
				} catch (UnificationException e) {
					// try the next one
				}
			}
		}
		throw new UnificationException("Failed to unify " + query + " with " + formula + " or its sub-formulae.");
	}

	private Map<Proposition, Literal> literals(QPTL source, QPTL target) throws UnificationException {
		return org.pelrenex.goal.core.logic.util.QPTLUnifier.unify(source, target);
	}
}
