/*
 * Turns a set of LTL formulae into its covers: the sets of elementary formulae gathered by each
 * branch of a recursive expansion that survives. The public getCover loads the input into a
 * TreeSet ordered by LTLComparator. The private getCover then pops the first formula each time. It
 * drops the branch when isContradiction holds, skips the formula when isRedundant holds, and
 * otherwise stores it, rewrites it in place or splits into copied branches. Both tests and both
 * isSatisfy overloads call SI.syntacticallyImply. Past operators are expanded too, so check
 * accepts every formula.
 */
package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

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
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.util.HashSet;

public class ExtendedLTL2AUTPlus extends ExtendedOnTheFlyAdapter {

	/**
	 * Puts conjunctions, G and sofar formulas, which getCover expands without branching, and basic
	 * formulas ahead of all others. Among the rest, longer formulas come first.
	 */
	private class LTLComparator implements Comparator<LTL> {

		public boolean high_priority(LTL f) {
			return f instanceof LTLAnd || f instanceof LTLAlways
					|| f instanceof LTLSofar || f.isBasic();
		}

		@Override
		public int compare(LTL f, LTL g) {
			int ret = 0;

			boolean prefer_f = high_priority(f);
			boolean prefer_g = high_priority(g);

			if (prefer_f && prefer_g) {
				ret = 0;
			} else if (prefer_f) {
				ret = -1;
			} else if (prefer_g) {
				ret = 1;
			} else {
				// Example: with lengths 5 and 3 this returns -1, so the longer formula is popped
				// first.
				if (f.getLength() > g.getLength())
					ret = -1;
				else if (f.getLength() < g.getLength())
					ret = 1;
				else
					ret = 0;
			}

			// Without this tie-break, distinct formulas in the same group would compare 0 and the
			// TreeSet would keep only one of them; after it, two formulas are one element only if
			// they share a group and print the same.
			if (ret == 0)
				ret = f.toString().compareTo(g.toString());

			return ret;
		}
	}

	/**
	 * The logger is named by getClass().toString(), which puts the word class before the type
	 * name; cover results go out at FINE level.
	 */
	private Logger log = Logger.getLogger(this.getClass().toString());

	private LTLComparator comparator = new LTLComparator();

	public ExtendedLTL2AUTPlus() {
		super();
	}

	public ExtendedLTL2AUTPlus(LTL f) {
		super(f);
	}

	@Override
	public String getName() {
		return "Extended LTL2AUT+ (DGV)";
	}

	@Override
	public void check(LTL f) {
		// Accept any LTL.
	}

	@Override
	public Set<Set<LTL>> getCover(Set<LTL> A) {
		Set<Set<LTL>> ret = null;
		// An empty input has exactly one cover, the empty set, so the result holds one empty set
		// rather than no covers.
		if (A.isEmpty()) {
			ret = new HashSet<Set<LTL>>();
			ret.add(new HashSet<LTL>());
		} else {
			// The comparator fixes which formula the recursion pops next; current, covered and
			// cover all start empty.
			TreeSet<LTL> toCover = new TreeSet<LTL>(comparator);
			toCover.addAll(A);
			ret = this.getCover(toCover, new HashSet<LTL>(),
					new HashSet<LTL>(), new HashSet<Set<LTL>>());
		}

		log.fine("Cover of " + A.toString() + ": ");
		log.fine("  " + ret.toString());

		return ret;
	}

	/**
	 * Mutates the given sets along a single path and copies them only where it splits. A branch
	 * that empties toCover adds its current set to cover, a contradicted branch adds nothing, and
	 * every call returns the cover collected so far.
	 */
	private Set<Set<LTL>> getCover(TreeSet<LTL> toCover, Set<LTL> current,
			Set<LTL> covered, Set<Set<LTL>> cover) {
		// Case 1: nothing to cover.
		if (toCover.isEmpty()) {
			cover.add(current);
			return cover;
		}

		// The popped formula enters covered before any test. hasToBeStored is always false here,
		// so current grows only in the elementary case.
		LTL mu = toCover.first();
		toCover.remove(mu);
		covered.add(mu);
		if (this.hasToBeStored(mu))
			current.add(mu);

		// A contradiction discards this branch: cover comes back without current added.
		if (this.isContradiction(mu, toCover, current, covered))
			return cover;

		// A redundant formula is dropped and expansion continues on the same path.
		if (this.isRedundant(mu, toCover, current, covered))
			return getCover(toCover, current, covered, cover);

		if (ExtendedOnTheFlyUtil.isElementary(mu)) {
			current.add(mu);
			return getCover(toCover, current, covered, cover);
		} else if (mu instanceof LTLOr) {
			// Each disjunct gets its own copies of current, covered and toCover, because the
			// recursion mutates them. Example: a | b with toCover {c} yields one branch covering
			// {a, c} and one covering {b, c}.
			Iterator<LTL> muItr = ((LTLOr) mu).getSubformulae().iterator();
			while (muItr.hasNext()) {
				// Clone.
				HashSet<LTL> newCurrent = new HashSet<LTL>();
				HashSet<LTL> newCovered = new HashSet<LTL>();
				newCurrent.addAll(current);
				newCovered.addAll(covered);

				Set<LTL> t = new HashSet<LTL>();
				t.add(muItr.next());
				// A disjunct already in current is not queued again.
				t.removeAll(current);

				TreeSet<LTL> newToCover = new TreeSet<LTL>(comparator);
				newToCover.addAll(toCover);
				newToCover.addAll(t);

				cover.addAll(getCover(newToCover, newCurrent, newCovered,
						new HashSet<Set<LTL>>()));

				t.clear();
			}
			return cover;
		} else if (mu instanceof LTLAnd) {
			Set<LTL> t = new HashSet<LTL>();
			Iterator<LTL> muItr = ((LTLAnd) mu).getSubformulae().iterator();
			while (muItr.hasNext())
				t.add(muItr.next());
			// Conjuncts join this path's toCover directly, skipping those already in current.
			t.removeAll(current);
			toCover.addAll(t);

			return getCover(toCover, current, covered, cover);
		} else if (mu instanceof LTLEquivalence) {
			// An equivalence of l and r is covered as the implications l -> r and r -> l, which
			// later pass through the other cases.
			toCover.add(new LTLImplication(((LTLEquivalence) mu)
					.getLeftSubFormula(), ((LTLEquivalence) mu)
					.getRightSubFormula()));
			toCover.add(new LTLImplication(((LTLEquivalence) mu)
					.getRightSubFormula(), ((LTLEquivalence) mu)
					.getLeftSubFormula()));

			return getCover(toCover, current, covered, cover);
		} else if (mu instanceof LTLAlways) {
			// G p unfolds into p now plus X G p for the next step.
			toCover.add(((LTLAlways) mu).getSubFormula());
			toCover.add(new LTLNext(mu));

			return getCover(toCover, current, covered, cover);
		} else if (mu instanceof LTLSofar) {
			// A sofar formula unfolds the same way, into its operand plus LTLBefore of itself.
			toCover.add(((LTLSofar) mu).getSubFormula());
			toCover.add(new LTLBefore(mu));

			return getCover(toCover, current, covered, cover);
		} else {
			// Branching.
			TreeSet<LTL> toCover1 = new TreeSet<LTL>(comparator);
			toCover1.addAll(toCover);
			HashSet<LTL> current1 = new HashSet<LTL>();
			current1.addAll(current);
			HashSet<LTL> covered1 = new HashSet<LTL>();
			covered1.addAll(covered);

			TreeSet<LTL> toCover2 = new TreeSet<LTL>(comparator);
			toCover2.addAll(toCover);
			HashSet<LTL> current2 = new HashSet<LTL>();
			current2.addAll(current);
			HashSet<LTL> covered2 = new HashSet<LTL>();
			covered2.addAll(covered);

			Set<LTL> t1 = ExtendedOnTheFlyUtil.alphaOne(mu);
			t1.removeAll(current);
			toCover1.addAll(t1);
			Set<LTL> t2 = ExtendedOnTheFlyUtil.alphaTwo(mu);
			t2.removeAll(current);
			toCover2.addAll(t2);

			// The second branch fills cover first, then the first branch adds to that same set, so
			// the result holds both branches' covers.
			return getCover(toCover1, current1, covered1,
					getCover(toCover2, current2, covered2, cover));
		}
	}

	@Override
	public boolean hasToBeStored(LTL mu) {
		// Never stores a popped formula, so current only receives formulas that isElementary
		// accepts.
		return false;
	}

	@Override
	public boolean isContradiction(LTL mu, Set<LTL> toCover, Set<LTL> current,
			Set<LTL> covered) {
		// Preprocess.
		Set<LTL> s = new HashSet<LTL>();
		// s joins toCover and current; covered plays no part in this test.
		s.addAll(toCover);
		s.addAll(current);

		// Case 1: mu = false.
		if (mu.equals(LTL.FALSE))
			return true;

		// Otherwise the test is whether s syntacticallyImply the negation normal form of !mu. mu
		// itself was already popped from toCover.
		return SI.syntacticallyImply(s, new LTLNegation(mu).getNegationNormalForm());
	}

	@Override
	public boolean isRedundant(LTL mu, Set<LTL> toCover, Set<LTL> current,
			Set<LTL> covered) {
		boolean ret = false;

		// Preprocess.
		Set<LTL> s = new HashSet<LTL>();
		s.addAll(toCover);
		s.addAll(current);
		// Case 1: Phi |- mu.
		if (SI.syntacticallyImply(s, mu)) {
			// An until or sometime formula counts as redundant only when s also implies what it
			// waits for, so its eventuality is still expanded while merely promised.
			if (mu instanceof LTLUntil)
				ret = SI.syntacticallyImply(s, ((LTLUntil) mu).getRightSubFormula());
			else if (mu instanceof LTLSometime)
				ret = SI.syntacticallyImply(s, ((LTLSometime) mu).getSubFormula());
			else
				ret = true;
		} else
			ret = false;

		return ret;
	}

	@Override
	public boolean isSatisfy(Set<LTL> s, LTL mu) {
		// Satisfaction is judged by SI.syntacticallyImply rather than by set membership; the set
		// overload below does the same.
		return SI.syntacticallyImply(s, mu);
	}

	@Override
	public boolean isSatisfy(Set<LTL> s, Set<LTL> mu) {
		return SI.syntacticallyImply(s, mu);
	}
}
