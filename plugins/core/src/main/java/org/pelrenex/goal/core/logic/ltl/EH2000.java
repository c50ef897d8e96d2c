/*
 * Drops redundant temporal operators from LTL formulas. The formula is first put in negation
 * normal form, then F, G, U and R nodes are replaced by an operand that already has the needed
 * eventual or universal shape. isPurelyEventuality and isPurelyUniversal decide those shapes by
 * structural recursion. The normalized formula is handed to rewriteLTL from LTLRewriterAdapter,
 * whose per-operator hooks this class overrides.
 */
package org.pelrenex.goal.core.logic.ltl;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.FormulaRewriter;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.qptl.QPTL;

/**
 * The EH00 LTL simplification, applied to the negation normal form of a formula.
 */

public class EH2000 extends LTLRewriterAdapter implements FormulaRewriter {
	

	@Override
	public boolean isApplicable(Logic formula) {
		// a QPTL formula (an LTL subclass) goes to the QPTL rewriter of the same rules
		return formula instanceof LTL && !(formula instanceof QPTL);
	}

	/**
	 * True for F itself, for And, Or, Until, Unless, Release or polyadic nodes where both operands
	 * qualify, and for X or G over a qualifying operand; atoms and all other nodes give false. G F
	 * p is true, F p /\ q is false.
	 */
	public static boolean isPurelyEventuality(LTL formula){
		if(formula instanceof LTLSometime){
			return true;
		} else if(formula instanceof LTLPolyadic){
			LTLPolyadic f = (LTLPolyadic)formula;
			return isPurelyEventuality(f.getLeftSubFormula()) && isPurelyEventuality(f.getRightSubFormula());
		} else if(formula instanceof LTLBinary){
			if(formula instanceof LTLAnd || formula instanceof LTLOr || formula instanceof LTLUntil || formula instanceof LTLUnless || formula instanceof LTLRelease){
				LTLBinary f = (LTLBinary)formula;
				
				if(isPurelyEventuality(f.getLeftSubFormula()) && isPurelyEventuality(f.getRightSubFormula())){
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else if(formula instanceof LTLUnary){
			if(formula instanceof LTLNext || formula instanceof LTLAlways){
				LTLUnary f = (LTLUnary)formula;
				return isPurelyEventuality(f.getSubFormula());
			} else {
				return false;
			}
		} else {
			return false;
		}

	}
	
	/**
	 * Dual of isPurelyEventuality, with G as the base case and X or F as the passing unary
	 * operators; F G p and G p \/ G q are true.
	 */
	public static boolean isPurelyUniversal(LTL formula){
		if(formula instanceof LTLAlways){
			return true;
		} else if(formula instanceof LTLPolyadic){
			LTLPolyadic f = (LTLPolyadic)formula;
			return isPurelyUniversal(f.getLeftSubFormula()) && isPurelyUniversal(f.getRightSubFormula());
		} else if(formula instanceof LTLBinary){
			if(formula instanceof LTLAnd || formula instanceof LTLOr || formula instanceof LTLUntil || formula instanceof LTLUnless || formula instanceof LTLRelease){
				LTLBinary f = (LTLBinary)formula;
				
				if(isPurelyUniversal(f.getLeftSubFormula()) && isPurelyUniversal(f.getRightSubFormula())){
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else if(formula instanceof LTLUnary){
			if(formula instanceof LTLNext || formula instanceof LTLSometime){
				LTLUnary f = (LTLUnary)formula;
				return isPurelyUniversal(f.getSubFormula());
			} else {
				return false;
			}
		} else {
			return false;
		}

	}
	
	@Override
	public LTL rewriteSometime(LTLSometime formula){
		LTL sub = formula.getSubFormula();
		
		// F φ becomes φ when φ is already eventual: F G F p becomes G F p.
		return isPurelyEventuality(sub) ? sub : formula;
	}
	
	@Override
	public LTL rewriteAlways(LTLAlways formula){
		LTL sub = formula.getSubFormula();
		
		// G φ becomes φ when φ is purely universal: G F G p becomes F G p.
		return isPurelyUniversal(sub) ? sub : formula;
	}
	
	@Override
	public LTL rewriteUntil(LTLUntil formula){
		LTL right = formula.getRightSubFormula();
		
		// ψ U φ becomes φ when φ is purely eventual: a U F b becomes F b.
		return isPurelyEventuality(right) ? right : formula;
	}
	
	@Override
	public LTL rewriteRelease(LTLRelease formula){
		LTL right = formula.getRightSubFormula();
		
		// ψ R φ becomes φ when φ is purely universal: a R G b becomes G b.
		return isPurelyUniversal(right) ? right : formula;
	}

	@Override
	public Logic rewrite(Logic formula) throws UnsupportedException {
		
		if(!isApplicable(formula)){
			throw new UnsupportedException("A LTL formula is required for EH00 simplification.");
		}

		// The shape tests return false for negation nodes, so negations are pushed inward with
		// DualMode.URST before rewriting.
		LTL f = ((LTL)formula).getNegationNormalForm(DualMode.URST);
		return rewriteLTL(f);
	}

}
