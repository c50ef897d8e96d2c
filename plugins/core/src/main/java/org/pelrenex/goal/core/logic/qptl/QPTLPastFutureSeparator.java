/*
 * Separates QPTL formulas into past and future parts by delegating to an LTLPastFutureSeparator.
 * The formula is first put into prenex normal form. The quantifier prefix is rebuilt unchanged,
 * and the quantifier-free matrix is converted to LTL, rewritten by the LTL separator, and
 * converted back. The LTL separator is registered as a sub-algorithm and supplies the options this
 * class reports. rewrite uses the congruent variant. isSeparated checks a formula's shape without
 * rewriting it.
 */
package org.pelrenex.goal.core.logic.qptl;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.FormulaRewriter;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLPastFutureSeparator;
import org.pelrenex.goal.core.logic.ltl.Tense;

public class QPTLPastFutureSeparator extends AbstractAlgorithm implements FormulaRewriter {

	/**
	 * Built in the constructor from the same options and used by both the congruent and the
	 * equivalent rewrite.
	 */
	private LTLPastFutureSeparator sep;
	
	public QPTLPastFutureSeparator(){
		this(new Properties());
	}
	
	public QPTLPastFutureSeparator(Properties options){
		super(options);

		sep = new LTLPastFutureSeparator(options);
		addSubAlgorithm(sep);
	}
	
	@Override
	public Properties getOptions(){
		// Returns the LTL separator's options, so settings are read from and written to that
		// object.
		return sep.getOptions();
	}
	
	@Override
	public boolean isApplicable(Logic formula) {
		return formula instanceof QPTL;
	}
	
	/**
	 * Boolean and quantifier nodes are separated when all their children are. A past or future
	 * node must be purely past or purely future as a whole.
	 */
	public boolean isSeparated(QPTL formula){
		if(formula instanceof QPTLAtomic){
			return true;
		}
		
		Tense t = formula.getOperatorTense();
		
		if(t == Tense.BOOLEAN){
			if(formula instanceof QPTLUnary){
				QPTLUnary f = (QPTLUnary)formula;
				return isSeparated(f.getSubFormula());
			} else if(formula instanceof QPTLBinary){
				QPTLBinary f = (QPTLBinary)formula;
				if(isSeparated(f.getLeftSubFormula()) && isSeparated(f.getRightSubFormula())){
					return true;
				} else {
					return false;
				}
			} else if(formula instanceof QPTLQuantification){
				QPTLQuantification f = (QPTLQuantification)formula;
				return isSeparated(f.getSubFormula());
			} else {
				// A Boolean-tense node that is not unary, binary or a quantification is rejected
				// rather than assumed separated.
				throw new IllegalArgumentException();
			}
		} else if(t == Tense.FUTURE){
			return formula.isPureFuture();
		} else if(t == Tense.PAST){
			return formula.isPurePast();
		}
		
		// Reached only for a tense other than BOOLEAN, FUTURE or PAST.
		throw new IllegalArgumentException();
	}

	public QPTL congruentRewrite(QPTL formula){
		// Prenex form moves every quantifier to the top, so the recursion below only needs to
		// strip the prefix before reaching a quantifier-free matrix.
		return congruentRewritePNF(formula.getPrenexNormalForm());
	}
	
	private QPTL congruentRewritePNF(QPTL formula){
		QPTL res = null;
		
		if(formula instanceof QPTLQuantification){
			QPTLQuantification f = (QPTLQuantification)formula;
			// Quantifiers are rebuilt in their original order around the rewritten body.
			res = f.newInstance(f.getQuantification(), congruentRewritePNF(f.getSubFormula()));
		} else {
			// The first non-quantifier node is the matrix, which is quantifier-free after
			// prenexing, so the conversion to LTL applies.
			LTL f = QPTLUtil.convQPTL2LTL(formula);
			f = sep.congruentRewrite(f);
			res = QPTLUtil.convLTL2QPTL(f);
		}
		
		return res;
	}
	
	public QPTL equivalentRewrite(QPTL formula){
		return equivalentRewritePNF(formula.getPrenexNormalForm());
	}
	
	/**
	 * Same walk as congruentRewritePNF, but the matrix goes through the LTL separator's equivalent
	 * rewrite.
	 */
	private QPTL equivalentRewritePNF(QPTL formula){
		QPTL res = null;
		
		if(formula instanceof QPTLQuantification){
			QPTLQuantification f = (QPTLQuantification)formula;
			res = f.newInstance(f.getQuantification(), equivalentRewritePNF(f.getSubFormula()));
		} else {
			LTL f = QPTLUtil.convQPTL2LTL(formula);
			f = sep.equivalentRewrite(f);
			res = QPTLUtil.convLTL2QPTL(f);
		}
		
		return res;
	}
	
	
	@Override
	public QPTL rewrite(Logic formula) throws UnsupportedException {
		if(!isApplicable(formula)){
			throw new UnsupportedException("Only QPTL is supported.");
		}
		return congruentRewrite((QPTL)formula);
	}
}
