/*
 * Simplifies an ACTL formula bottom-up. Each node is rebuilt from its already simplified operands,
 * then replaced by the first pattern from the ACTLRewritePattern table that unifies with it. The
 * atoms the unifier bound are substituted into that pattern's replacement.
 */
package org.pelrenex.goal.core.logic.actl;

import java.util.Map;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.FormulaRewriter;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;

public class ACTLSimplifier implements FormulaRewriter {

	private Map<ACTL, ACTL> map = ACTLRewritePattern.getInstance().getPatterns();
	
	public ACTLSimplifier(){}

	@Override
	public boolean isApplicable(Logic formula) {
		return formula instanceof ACTL;
	}
	
	private ACTL rewrite(ACTL formula){
		ACTL ret = formula;
		
		// Pattern order is HashMap iteration order, so it decides the winner when several patterns
		// match; if none unifies, the formula comes back unchanged.
		for(ACTL pattern : map.keySet()){
			ACTL replacement = map.get(pattern);
			
			try {
				Map<Proposition, ACTL> subst;
				
				subst = new ACTLUnifier().unify(pattern, formula);

				ret = replacement.substitute(subst);

				break;
			} catch (UnificationException e) {
				continue;
			}

		}
		
		return ret;
	}
	
	private ACTL simplify(ACTL expr){
		ACTL ret = expr;
		
		if(expr instanceof ACTLUnary){
			ACTLUnary f = (ACTLUnary)expr;
			
			ACTL sub = simplify(f.getSubFormula());

			// Each rebuilt node is rewritten once, and the result is not simplified again.
			ret = rewrite(f.newInstance(sub));
		} else if(expr instanceof ACTLBinary){
			ACTLBinary f = (ACTLBinary)expr;
			
			ACTL sub1 = simplify(f.getLeftSubFormula());
			ACTL sub2 = simplify(f.getRightSubFormula());

			ret = rewrite(f.newInstance(sub1, sub2));
		}
		
		return ret;
	}

	@Override
	public ACTL rewrite(Logic formula) throws UnsupportedException {

		if(!isApplicable(formula)){
			throw new UnsupportedException("The formula " + formula + " is not supported.");
		}
		
		return simplify((ACTL)formula);
	}

}
