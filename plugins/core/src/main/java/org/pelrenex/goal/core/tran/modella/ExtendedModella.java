package org.pelrenex.goal.core.tran.modella;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedOnTheFlyAdapter;
import org.pelrenex.goal.core.tran.extendedonthefly.ExtendedOnTheFlyUtil;
import org.pelrenex.goal.core.util.HashSet;

/**
 * The Modella rules (Sebastiani and Tonetta) for future and past formulae: covers are built by
 * semantic branching, so that the branches of a formula exclude each other and the automaton is
 * more deterministic. A disjunction g1 | ... | gn branches into g1, !g1 & g2, ..., and a formula
 * with the one-step expansions A1 (fulfilled now) or A2 (postponed) branches into A1 and
 * A2 & !A1. Every processed formula is stored, a formula contradicts the stored ones when its
 * negation is stored, and satisfaction is membership.
 */
public class ExtendedModella extends ExtendedOnTheFlyAdapter {

	public static final String NAME = "Extended Modella (ST)";

	/** If the expansion of refined states is postponed if possible. **/
	public static final String O_POSTPONED_EXPANSION;

	static {
		// assigned here, so that reading a key runs this block and sets its default
		O_POSTPONED_EXPANSION = "ExtendedModellaPostponedExpansion";
		Preference.setDefault(O_POSTPONED_EXPANSION, true);
	}

	public ExtendedModella() {
	}

	public ExtendedModella(LTL f) {
		super(f);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public void check(LTL f) throws UnsupportedException {
	}

	@Override
	public boolean hasToBeStored(LTL mu) {
		return true;
	}

	@Override
	public boolean isContradiction(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered) {
		return mu.equals(LTL.FALSE) || current.contains(not(mu));
	}

	@Override
	public boolean isRedundant(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered) {
		return false;
	}

	@Override
	public boolean isSatisfy(Set<LTL> s, LTL mu) {
		return s.contains(mu);
	}

	@Override
	public boolean isSatisfy(Set<LTL> s, Set<LTL> mu) {
		return s.containsAll(mu);
	}

	@Override
	public Set<Set<LTL>> getCover(Set<LTL> A) {
		Set<Set<LTL>> cover = new HashSet<Set<LTL>>();
		cover(new LinkedList<LTL>(A), new HashSet<LTL>(), cover);
		return cover;
	}

	private static LTL not(LTL f) {
		return new LTLNegation(f).getNegationNormalForm();
	}

	private void branch(LinkedList<LTL> toCover, Set<LTL> current, Set<Set<LTL>> cover, List<LTL> add) {
		LinkedList<LTL> t = new LinkedList<LTL>(toCover);
		t.addAll(add);
		cover(t, new HashSet<LTL>(current), cover);
	}

	private void cover(LinkedList<LTL> toCover, Set<LTL> current, Set<Set<LTL>> cover) {
		if (toCover.isEmpty()) {
			cover.add(current);
			return;
		}
		LTL mu = toCover.removeFirst();
		if (current.contains(mu) || mu.equals(LTL.TRUE)) {
			cover(toCover, current, cover);
			return;
		}
		current.add(mu);
		if (isContradiction(mu, null, current, null)) {
			return;
		}
		List<LTL> add = new ArrayList<LTL>();
		if (ExtendedOnTheFlyUtil.isElementary(mu)) {
			cover(toCover, current, cover);
		} else if (mu instanceof LTLAnd) {
			add.addAll(((LTLAnd) mu).getSubformulae());
			branch(toCover, current, cover, add);
		} else if (mu instanceof LTLOr) {
			for (LTL g : ((LTLOr) mu).getSubformulae()) {
				List<LTL> b = new ArrayList<LTL>(add);
				b.add(g);
				branch(toCover, current, cover, b);
				add.add(not(g));
			}
		} else if (mu instanceof LTLImplication) {
			LTL l = ((LTLImplication) mu).getLeftSubFormula(), r = ((LTLImplication) mu).getRightSubFormula();
			add.add(not(l));
			branch(toCover, current, cover, add);
			add.clear();
			add.add(l);
			add.add(r);
			branch(toCover, current, cover, add);
		} else if (mu instanceof LTLEquivalence) {
			LTL l = ((LTLEquivalence) mu).getLeftSubFormula(), r = ((LTLEquivalence) mu).getRightSubFormula();
			add.add(l);
			add.add(r);
			branch(toCover, current, cover, add);
			add.clear();
			add.add(not(l));
			add.add(not(r));
			branch(toCover, current, cover, add);
		} else if (mu instanceof LTLAlways) {
			add.add(((LTLAlways) mu).getSubFormula());
			add.add(new LTLNext(mu));
			branch(toCover, current, cover, add);
		} else if (mu instanceof LTLSofar) {
			add.add(((LTLSofar) mu).getSubFormula());
			add.add(new LTLBefore(mu));
			branch(toCover, current, cover, add);
		} else {
			Set<LTL> now = ExtendedOnTheFlyUtil.alphaOne(mu);
			add.addAll(now);
			branch(toCover, current, cover, add);
			add.clear();
			add.addAll(ExtendedOnTheFlyUtil.alphaTwo(mu));
			add.add(not(now.size() == 1 ? now.iterator().next() : new LTLAnd(new ArrayList<LTL>(now))));
			branch(toCover, current, cover, add);
		}
	}
}
