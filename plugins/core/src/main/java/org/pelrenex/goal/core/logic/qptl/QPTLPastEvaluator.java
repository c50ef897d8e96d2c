/*
 * Collapses the past-time operators in a QPTL formula the way they evaluate at a trace's initial
 * position, where no earlier position exists. The recursion goes through Boolean and quantifier
 * nodes and leaves atoms and future-tense subtrees as they are. Each past operator becomes a
 * constant or an expression over its evaluated operands.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.FormulaRewriter;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.ltl.Tense;

public class QPTLPastEvaluator implements FormulaRewriter {

	@Override
	public boolean isApplicable(Logic formula) {
		return formula instanceof QPTL;
	}

	private QPTL evaluate(QPTL formula) {
		QPTL res = null;
		if(formula instanceof QPTLAtomic){
			res = formula;
		} else if(formula.getOperatorTense() == Tense.FUTURE){
			res = formula;
		} else if(formula.getOperatorTense() == Tense.BOOLEAN){
			if(formula instanceof QPTLUnary){
				QPTLUnary f = (QPTLUnary)formula;
				// Boolean nodes are rebuilt with the same operator around their evaluated
				// children.
				res = f.newInstance(evaluate(f.getSubFormula()));
			} else if(formula instanceof QPTLBinary){
				QPTLBinary f = (QPTLBinary)formula;
				res = f.newInstance(evaluate(f.getLeftSubFormula()), evaluate(f.getRightSubFormula()));
			} else if(formula instanceof QPTLQuantification){
				QPTLQuantification f = (QPTLQuantification)formula;
				res = f.newInstance(f.getQuantification(), evaluate(f.getSubFormula()));
			}
		} else if(formula instanceof QPTLPrevious){
			res = QPTL.FALSE;
		} else if(formula instanceof QPTLBefore){
			res = QPTL.TRUE;
		} else if(formula instanceof QPTLOnce){
			QPTLOnce f = (QPTLOnce)formula;
			res = evaluate(f.getSubFormula());
		} else if(formula instanceof QPTLSofar){
			QPTLSofar f = (QPTLSofar)formula;
			res = evaluate(f.getSubFormula());
		} else if(formula instanceof QPTLSince){
			
			QPTLSince f = (QPTLSince)formula;
			// At the initial position the since formula holds exactly when its right operand
			// holds.
			res = evaluate(f.getRightSubFormula());
		} else if(formula instanceof QPTLBackto){
			QPTLBackto f = (QPTLBackto)formula;
			// Backto is the weak form of since, so it also holds when its left operand holds
			// there: left or right.
			res = new QPTLOr(evaluate(f.getLeftSubFormula()), evaluate(f.getRightSubFormula()));
		} else if(formula instanceof QPTLTrigger){
			QPTLTrigger f = (QPTLTrigger)formula;
			// Like since, trigger reduces to its right operand at the initial position.
			res = evaluate(f.getRightSubFormula());
		}
		
		return res;
	}

	@Override
	public QPTL rewrite(Logic formula) throws UnsupportedException {
		if(!isApplicable(formula)){
			throw new UnsupportedException("Only QPTL is supported.");
		}

		return evaluate((QPTL)formula);
	}
	
}
