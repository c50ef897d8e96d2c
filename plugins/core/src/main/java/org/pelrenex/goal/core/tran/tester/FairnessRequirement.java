/*
 * Turns the formulas selected by QPTLUtils.getFairnessLTL into justice formulas. Each handled
 * formula yields one disjunction that combines its decomposed operand with the type-0 auxiliary
 * atom for that formula. FDS turns each of these into a set of final states.
 */
package org.pelrenex.goal.core.tran.tester;

import java.util.Iterator;
import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLAlways;
import org.pelrenex.goal.core.logic.ltl.LTLAtomic;
import org.pelrenex.goal.core.logic.ltl.LTLBinary;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;
import org.pelrenex.goal.core.logic.ltl.LTLOr;
import org.pelrenex.goal.core.logic.ltl.LTLRelease;
import org.pelrenex.goal.core.logic.ltl.LTLSometime;
import org.pelrenex.goal.core.logic.ltl.LTLUnary;
import org.pelrenex.goal.core.logic.ltl.LTLUntil;
import org.pelrenex.goal.core.logic.util.QPTLUtils;
import org.pelrenex.goal.core.util.HashSet;

public class FairnessRequirement {
	private Set<LTL> justiceSet = new HashSet<LTL>();	// set F

	public FairnessRequirement(LTL qptl) {
		initialize(qptl);
	}

	public Set<LTL> getJusticeSet() {
		return justiceSet;
	}
	
	@Override
	public String toString(){
		return justiceSet.toString();
	}

	private void initialize(LTL qptl) {
		Set<LTL> relevantSet = new HashSet<LTL>();
		relevantSet = QPTLUtils.getFairnessLTL(qptl);
	
		Iterator<LTL> iterator = relevantSet.iterator();
		while (iterator.hasNext()) {
			LTL q = iterator.next();
			// Until and sometime both yield the operand or not the auxiliary atom, which holds
			// where the awaited operand is true or the atom is off; for Until the right operand is
			// used.
			if (q instanceof LTLUntil) {
				LTL[] subfs = {SystemVariable.decompose(((LTLBinary)q).getRightSubFormula()), new LTLNegation(new LTLAtomic(new AuxVariable(q, 0)))};
				justiceSet.add(new LTLOr(subfs));
			}else if (q instanceof LTLAlways) {
				LTL[] subfs = {new LTLNegation(SystemVariable.decompose(((LTLUnary)q).getSubFormula())), new LTLAtomic(new AuxVariable(q, 0))};
				justiceSet.add(new LTLOr(subfs));
			}else if (q instanceof LTLSometime) {
				LTL[] subfs = {SystemVariable.decompose(((LTLUnary)q).getSubFormula()), new LTLNegation(new LTLAtomic(new AuxVariable(q, 0)))};
				justiceSet.add(new LTLOr(subfs));
			}else if (q instanceof LTLRelease) {
				// Only a release whose left operand is FALSE is used, and it gets the same form as
				// Always. Any other release, and any formula of another type, adds nothing.
				LTLRelease r=(LTLRelease)q;
				//assume it is in nnf, p should be false
				if(r.getLeftSubFormula().equals(LTL.FALSE)){
					LTL[] subfs = {new LTLNegation(SystemVariable.decompose(r.getRightSubFormula())), new LTLAtomic(new AuxVariable(r, 0))};
					justiceSet.add(new LTLOr(subfs));
				}
			}
		}
		
	}
}
