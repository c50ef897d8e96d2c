/*
 * Derives the variables of a temporal tester from a formula: its atomic propositions, also kept in
 * a length-ordered set, and one auxiliary atom per temporal subformula. The static decompose keeps
 * the formula's boolean skeleton and replaces each outermost temporal subformula with its
 * auxiliary atom. getFormulaType classifies each node for both decompose and computeAuxVarSet. The
 * constructor fills all three sets once, and the getters hand back those same set objects.
 */
package org.pelrenex.goal.core.tran.tester;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLImplication;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLNext;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPolyadic;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUnless;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.util.HashSet;

public class SystemVariable {

	class LTLComparator implements Comparator<LTL> {

		/**
		 * Longer formulae come first, and equal lengths fall back to string order. Two formulae
		 * with equal length and equal strings count as one element of the TreeSet.
		 */
		@Override
		public int compare(LTL q1, LTL q2) {
			if (q1.getLength() > q2.getLength())
				return -1;
			else if (q1.getLength() == q2.getLength())
				// break ties so that distinct formulae of equal length are kept
				return q1.toString().compareTo(q2.toString());
			else
				return 1;
		}
	}

	private static final Logger log = Logger.getLogger(SystemVariable.class
			.toString());

	/**
	 * Node kinds returned by getFormulaType, on which decompose branches.
	 */
	public static final int TYPE_STATE = 0;

	public static final int TYPE_NEGATION = 1;

	public static final int TYPE_OR = 2;

	public static final int TYPE_TEMPORAL = 3;

	public static final int TYPE_AND = 4;

	public static final int TYPE_IMPLICATION = 5;

	public static final int TYPE_EQUIVALENCE = 7;

	public static final int TYPE_ERROR = 6;

	private Set<LTL> auxVarSet = new HashSet<LTL>();

	private Set<LTL> apSet = new HashSet<LTL>();

	private SortedSet<LTL> sortedPropSet = new TreeSet<LTL>(new LTLComparator());

	/**
	 * Both sets come from a full walk of the formula, and sortedPropSet then holds the same
	 * propositions in comparator order.
	 */
	public SystemVariable(LTL qptl) {
		this.auxVarSet = computeAuxVarSet(qptl);
		this.apSet = computePropSet(qptl);
		this.sortedPropSet.addAll(apSet);
	}

	public SortedSet<LTL> getSortedPropSet() {
		return this.sortedPropSet;
	}

	public Set<LTL> getPropSet() {
		return this.apSet;
	}

	public Set<LTL> getAuxVarSet() {
		return this.auxVarSet;
	}

	public Set<LTL> computePropSet(LTL qptl) {
		Set<LTL> set = new HashSet<LTL>();

		// Arity selects the node shape: 0 atomic, 1 unary, 2 binary, 3 polyadic, and any other
		// arity adds nothing. The constant TRUE is left out of the propositions.
		if (qptl.getArity() == 0) {
			LTLAtomic f = (LTLAtomic) qptl;
			if (!f.equals(LTL.TRUE)) {
				set.add(f);
			}
		}

		if (qptl.getArity() == 1) {
			LTLUnary f = (LTLUnary) qptl;
			set.addAll(computePropSet(f.getSubFormula()));
		}

		if (qptl.getArity() == 2) {
			LTLBinary f = (LTLBinary) qptl;
			Set<LTL> set1 = new HashSet<LTL>();
			Set<LTL> set2 = new HashSet<LTL>();
			set1 = computePropSet(f.getLeftSubFormula());
			set2 = computePropSet(f.getRightSubFormula());
			set1.addAll(set2);
			set.addAll(set1);
		}

		if (qptl.getArity() == 3) {
			Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae()
					.iterator();
			while (itr.hasNext()) {
				set.addAll(computePropSet(itr.next()));
			}
		}
		return set;
	}

	/**
	 * The temporal test comes first, so a temporal root is classed TYPE_TEMPORAL before the
	 * state-formula test is reached. A state formula gets TYPE_STATE and is never split by
	 * decompose. Any other connective gives TYPE_ERROR.
	 */
	private static int getFormulaType(LTL f) {
		if ((f instanceof LTLNext) || (f instanceof LTLSometime)
				|| (f instanceof LTLAlways) || (f instanceof LTLUntil)
				|| (f instanceof LTLUnless) || (f instanceof LTLRelease)
				|| (f instanceof LTLPrevious) || (f instanceof LTLBefore)
				|| (f instanceof LTLOnce) || (f instanceof LTLSofar)
				|| (f instanceof LTLSince) || (f instanceof LTLBackto)) {
			return TYPE_TEMPORAL;
		} else if (f.getFormulaType() == LTL.STATE_FORMULA)
			return TYPE_STATE;
		else if (f instanceof LTLNegation) {
			return TYPE_NEGATION;
		} else if (f instanceof LTLOr) {
			return TYPE_OR;
		} else if (f instanceof LTLAnd) {
			return TYPE_AND;
		} else if (f instanceof LTLImplication) {
			return TYPE_IMPLICATION;
		} else if (f instanceof LTLEquivalence) {
			return TYPE_EQUIVALENCE;
		} else
			return TYPE_ERROR;
	}

	public Set<LTL> computeAuxVarSet(LTL qptl) {
		Set<LTL> set = new HashSet<LTL>();

		// Each temporal node yields one auxiliary atom at index 0, and the walk goes on inside it,
		// so X(p U q) yields atoms for both X(p U q) and p U q.
		if (getFormulaType(qptl) == TYPE_TEMPORAL)
			set.add(new LTLAtomic(new AuxVariable(qptl, 0)));

		if (qptl.getArity() == 1) {
			LTLUnary f = (LTLUnary) qptl;
			set.addAll(computeAuxVarSet(f.getSubFormula()));
		}

		if (qptl.getArity() == 2) {
			LTLBinary f = (LTLBinary) qptl;
			Set<LTL> set1 = new HashSet<LTL>();
			Set<LTL> set2 = new HashSet<LTL>();
			set1.addAll(computeAuxVarSet(f.getLeftSubFormula()));
			set2.addAll(computeAuxVarSet(f.getRightSubFormula()));
			set1.addAll(set2);
			set.addAll(set1);
		}

		if (qptl.getArity() == 3) {
			Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae()
					.iterator();
			while (itr.hasNext()) {
				set.addAll(computeAuxVarSet(itr.next()));
			}
		}

		return set;
	}

	/**
	 * Rebuilds and, or, not, implication and equivalence around decomposed children and returns
	 * state formulae as they are. It stops at the first temporal node on each path, so p and X q
	 * becomes p and aux(X q) when p is a state formula.
	 */
	public static LTL decompose(LTL qptl) {

		if (getFormulaType(qptl) == TYPE_STATE) {
			return qptl;
		} else if (getFormulaType(qptl) == TYPE_NEGATION) {
			LTLUnary f = (LTLUnary) qptl;
			return new LTLNegation(decompose(f.getSubFormula()));
		} else if (getFormulaType(qptl) == TYPE_OR) {
			Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae()
					.iterator();
			ArrayList<LTL> qptls = new ArrayList<LTL>();
			while (itr.hasNext()) {
				qptls.add(decompose(itr.next()));
			}
			return new LTLOr(qptls);
		} else if (getFormulaType(qptl) == TYPE_TEMPORAL) {
			return new LTLAtomic(new AuxVariable(qptl, 0));
		} else if (getFormulaType(qptl) == TYPE_AND) {
			Iterator<LTL> itr = ((LTLPolyadic) qptl).getSubformulae()
					.iterator();
			ArrayList<LTL> qptls = new ArrayList<LTL>();
			while (itr.hasNext()) {
				qptls.add(decompose(itr.next()));
			}
			return new LTLAnd(qptls);
		} else if (getFormulaType(qptl) == TYPE_IMPLICATION) {
			LTLBinary f = (LTLBinary) qptl;
			return new LTLImplication(decompose(f.getLeftSubFormula()),
					decompose(f.getRightSubFormula()));
		} else if (getFormulaType(qptl) == TYPE_EQUIVALENCE) {
			LTLBinary f = (LTLBinary) qptl;
			return new LTLEquivalence(decompose(f.getLeftSubFormula()),
					decompose(f.getRightSubFormula()));
		}
		// A node of TYPE_ERROR is logged and returned unchanged.
		log.fine("There is something wrong in decomposing formula");
		log.fine(qptl.toString());
		return qptl;
	}

}
