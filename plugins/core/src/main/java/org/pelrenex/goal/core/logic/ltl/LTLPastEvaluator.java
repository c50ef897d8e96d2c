/*
 * Replaces each past-time operator in an LTL formula with a fixed non-past formula built from its
 * operands. Boolean nodes are rebuilt from recursively evaluated operands. Atoms and nodes with a
 * future-tense operator are returned as they are, so past operators below a future operator
 * remain.
 */
package org.pelrenex.goal.core.logic.ltl;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.FormulaRewriter;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.qptl.QPTL;

public class LTLPastEvaluator implements FormulaRewriter {

	@Override
	public boolean isApplicable(Logic formula) {
		// a QPTL formula (an LTL subclass) goes to the QPTL rewriter of the same rules
		return formula instanceof LTL && !(formula instanceof QPTL);
	}
	
	private LTL evaluate(LTL formula){
		LTL res = null;
		
		if(formula instanceof LTLAtomic){
			res = formula;
		} else if(formula.getOperatorTense() == Tense.FUTURE){
			res = formula;
		} else if(formula.getOperatorTense() == Tense.BOOLEAN){
			// Boolean nodes keep their operator; unary, polyadic and binary shapes are rebuilt
			// through newInstance from their evaluated operands.
			if(formula instanceof LTLUnary){
				LTLUnary f = (LTLUnary)formula;
				
				res = f.newInstance(evaluate(f.getSubFormula()));
			} else if (formula instanceof LTLPolyadic) {
				LTLPolyadic f = (LTLPolyadic) formula;
				
				res = f.newInstance(evaluate(f.getLeftSubFormula()), evaluate(f.getRightSubFormula()));
			} else if(formula instanceof LTLBinary){
				LTLBinary f = (LTLBinary)formula;
				
				res = f.newInstance(evaluate(f.getLeftSubFormula()), evaluate(f.getRightSubFormula()));
			}
			
		} else if(formula instanceof LTLPrevious){
			// Previous becomes FALSE and Before becomes TRUE; in both cases the operand is
			// dropped.
			res = LTL.FALSE;
		} else if(formula instanceof LTLBefore){
			res = LTL.TRUE;
		} else if(formula instanceof LTLOnce){
			// Once and Sofar reduce to their evaluated operand, Since and Trigger to their
			// evaluated right operand, and Backto to the disjunction of both evaluated operands; p
			// Since q becomes q.
			LTLOnce f = (LTLOnce)formula;
			
			res = evaluate(f.getSubFormula());
		} else if(formula instanceof LTLSofar){
			LTLSofar f = (LTLSofar)formula;
			
			res = evaluate(f.getSubFormula());
		} else if(formula instanceof LTLSince){
			LTLSince f = (LTLSince)formula;
			
			res = evaluate(f.getRightSubFormula());
		} else if(formula instanceof LTLBackto){
			LTLBackto f = (LTLBackto)formula;
			
			res = new LTLOr(evaluate(f.getLeftSubFormula()), evaluate(f.getRightSubFormula()));
		} else if(formula instanceof LTLTrigger){
			LTLTrigger f = (LTLTrigger)formula;
			
			res = evaluate(f.getRightSubFormula());
		}
		
		return res;
	}
	
	@Override
	public LTL rewrite(Logic formula) throws UnsupportedException {
		
		if(!isApplicable(formula)){
			throw new UnsupportedException("Only LTL is supported.");
		}
		
		LTL f = (LTL)formula;
		
		return evaluate(f);
	}

}
