/*
 * Builds the initial-state constraint of a temporal tester for a formula. The constructor first
 * replaces each outermost temporal subformula by its auxiliary atom. It then conjoins one
 * constraint for each past-operator subformula that getAllRelevantLTL finds, and each constraint
 * fixes that subformula's auxiliary variable at index 0. getInitCondition and toString both expose
 * the resulting conjunction.
 */
package org.pelrenex.goal.core.tran.tester;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAnd;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBackto;
import org.pelrenex.goal.core.logic.ltl.LTLBefore;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLEquivalence;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLOnce;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLPolyadic;
import org.pelrenex.goal.core.logic.ltl.LTLPrevious;
import org.pelrenex.goal.core.logic.ltl.LTLSince;
import org.pelrenex.goal.core.logic.ltl.LTLSofar;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.util.HashSet;

public class InitialCondition {

	private final Logger log = Logger.getLogger(getClass().toString());

	/**
	 * Starts as the decomposed formula and is wrapped in a new two-part conjunction for each
	 * relevant past subformula.
	 */
	private LTL initCondition;

	public InitialCondition(LTL qptl) {
		this.initCondition = SystemVariable.decompose(qptl);
		// Subformulae that are equal under the set's equality give one conjunct only, and the
		// order of conjuncts follows the set's iteration order.
		Set<LTL> relevantSet = getAllRelevantLTL(qptl);

		log.fine("RelevantLTLSet:" + relevantSet.toString());

		Iterator<LTL> iterator = relevantSet.iterator();
		while (iterator.hasNext()) {
			LTL q = iterator.next();
			// A previous-formula cannot hold at the first position, so its auxiliary variable is
			// forced false there.
			if (q instanceof LTLPrevious) {
				LTL[] subfs = { initCondition,
						new LTLNegation(new LTLAtomic(new AuxVariable(q, 0))) };
				initCondition = new LTLAnd(subfs);
			} else if (q instanceof LTLBefore) {
				LTL[] subfs = { initCondition,
						new LTLAtomic(new AuxVariable(q, 0)) };
				initCondition = new LTLAnd(subfs);
			} else if (q instanceof LTLSofar) {
				LTL[] subfs={initCondition,
						new LTLEquivalence(new LTLAtomic(
								new AuxVariable(q, 0)),
								SystemVariable.decompose(((LTLUnary) q)
										.getSubFormula())) };
				initCondition = new LTLAnd(subfs);
			} else if (q instanceof LTLOnce) {
				LTL[] subfs={initCondition, new LTLEquivalence(new LTLAtomic(
						new AuxVariable(q, 0)),
						SystemVariable.decompose(((LTLUnary) q)
								.getSubFormula())) };
				initCondition = new LTLAnd(subfs);
			} else if (q instanceof LTLSince) {
				LTL[] subfs={initCondition,
						new LTLEquivalence(new LTLAtomic(
								new AuxVariable(q, 0)),
								SystemVariable.decompose(((LTLBinary) q)
										.getRightSubFormula())) };
				initCondition = new LTLAnd(subfs);
			} else if (q instanceof LTLBackto) {
				LTL[] subfs1={SystemVariable.decompose(((LTLBinary) q)
						.getLeftSubFormula()),
						SystemVariable.decompose(((LTLBinary) q)
								.getRightSubFormula())};
				LTL[] subfs2={initCondition, new LTLEquivalence(
						new LTLAtomic(new AuxVariable(q, 0)), new LTLOr(subfs1)) };
				initCondition = new LTLAnd(subfs2);
			}

		}
	}

	public LTL getInitCondition() {
		return this.initCondition;
	}

	public String toString() {
		return this.initCondition.toString();
	}

	/**
	 * Collects all subformulae built with the past operators previous,
	 * before, sofar, once, since and backto. Only these are used to compute
	 * the initial condition.
	 */
	private Set<LTL> getAllRelevantLTL(LTL qptl) {
		// Atoms fall through every branch and give an empty set. Polyadic nodes are never added
		// themselves; they are only searched.
		Set<LTL> resultSet = new HashSet<LTL>();

		if (qptl instanceof LTLUnary) {
			if (qptl instanceof LTLPrevious || qptl instanceof LTLSofar
					|| qptl instanceof LTLOnce
					|| qptl instanceof LTLBefore) {
				resultSet.add(qptl);
			}
			// Recursion continues below a matched operator, so nested past subformulae also get
			// their own constraints.
			resultSet.addAll(getAllRelevantLTL(((LTLUnary) qptl)
					.getSubFormula()));
		} else if (qptl instanceof LTLBinary) {
			if (qptl instanceof LTLSince || qptl instanceof LTLBackto) {
				resultSet.add(qptl);
			}
			resultSet.addAll(getAllRelevantLTL(((LTLBinary) qptl)
					.getLeftSubFormula()));
			resultSet.addAll(getAllRelevantLTL(((LTLBinary) qptl)
					.getRightSubFormula()));
		} else if (qptl instanceof LTLPolyadic) {
			Iterator<LTL> it = ((LTLPolyadic) qptl).getSubformulae().iterator();
			while (it.hasNext()) {
				resultSet.addAll(getAllRelevantLTL(it.next()));
			}
		}
		return resultSet;
	}
}
