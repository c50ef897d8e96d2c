/*
 * Applies the LTL EH2000 rewriter to quantifier-free QPTL formulas: the formula is converted to
 * LTL, rewritten there, and converted back to QPTL.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.FormulaRewriter;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.ltl.LTL;

public class EH2000 implements FormulaRewriter{

	@Override
	public boolean isApplicable(Logic formula) {
		if(formula instanceof QPTL && !((QPTL)formula).hasQuantification()){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Logic rewrite(Logic formula) throws UnsupportedException {
		// The quantifier check here is the precondition for the convQPTL2LTL call below.
		if(!isApplicable(formula)){
			throw new UnsupportedException("A QPTL formula without quantification is required for EH00 simplification.");
		}

		QPTL f = (QPTL)formula;
		LTL g = QPTLUtil.convQPTL2LTL(f);
		
		// Fully qualified because this class has the same simple name as the LTL rewriter.
		g = (LTL)(new org.pelrenex.goal.core.logic.ltl.EH2000()).rewrite(g);
		
		f = QPTLUtil.convLTL2QPTL(g);
		
		return f;
	}
	
}
