/*
 * Dispatches an LTL formula by node class to a per-operator hook, recursing through rewriteLTL so
 * each hook receives operands that are already rewritten. The order of the instanceof tests
 * decides which hook a node reaches.
 */
package org.pelrenex.goal.core.logic.ltl;

/**
 * Rewrites bottom-up. Subformulas are rewritten first, a fresh node of the same operator is built
 * from the results, and that operator's hook is called on it.
 */
public abstract class AbstractLTLRewriter implements LTLRewriter {

	@Override
	public LTL rewriteLTL(LTL formula) {
		LTL ret = null;
		
		if(formula instanceof LTLAtomic){
			// Atoms have no children, so the hook receives the original node rather than a fresh
			// copy.
			ret = rewriteAtomic((LTLAtomic)formula);
		} else if(formula instanceof LTLUnary){
			LTLUnary unary = (LTLUnary)formula;
			
			// The child is rewritten once, before the operator test, so every unary hook sees it
			// rewritten; for F X p, rewriteAtomic(p) runs, then rewriteNext on X p', then
			// rewriteSometime on F of that result.
			LTL sub = rewriteLTL(unary.getSubFormula());
			
			if(formula instanceof LTLNegation){
				ret = rewriteNegation(new LTLNegation(sub));
			} else if(formula instanceof LTLNext){
				ret = rewriteNext(new LTLNext(sub));
			} else if(formula instanceof LTLSometime){
				ret = rewriteSometime(new LTLSometime(sub));
			} else if(formula instanceof LTLAlways){
				ret = rewriteAlways(new LTLAlways(sub));
			} else if(formula instanceof LTLPrevious){
				ret = rewritePrevious(new LTLPrevious(sub));
			} else if(formula instanceof LTLBefore){
				ret = rewriteBefore(new LTLBefore(sub));
			} else if(formula instanceof LTLOnce){
				ret = rewriteOnce(new LTLOnce(sub));
			} else if(formula instanceof LTLSofar){
				ret = rewriteSofar(new LTLSofar(sub));
			}
			
		} else if (formula instanceof LTLPolyadic) {
			LTLPolyadic binary = (LTLPolyadic) formula;
			
			// Only the left and right subformulas are read, and left is rewritten before right.
			LTL left = rewriteLTL(binary.getLeftSubFormula());
			LTL right = rewriteLTL(binary.getRightSubFormula());
			
			if(formula instanceof LTLAnd){
				ret = rewriteAnd(new LTLAnd(left, right));
			} else if(formula instanceof LTLOr){
				ret = rewriteOr(new LTLOr(left, right));
			}
		} else if(formula instanceof LTLBinary){
			LTLBinary binary = (LTLBinary)formula;
			
			LTL left = rewriteLTL(binary.getLeftSubFormula());
			LTL right = rewriteLTL(binary.getRightSubFormula());
			
			// Reached only for an And or Or that is not polyadic.
			if(formula instanceof LTLAnd){
				ret = rewriteAnd(new LTLAnd(left, right));
			} else if(formula instanceof LTLOr){
				ret = rewriteOr(new LTLOr(left, right));
			} else if(formula instanceof LTLImplication){
				ret = rewriteImplication(new LTLImplication(left, right));
			} else if(formula instanceof LTLEquivalence){
				ret = rewriteEquivalence(new LTLEquivalence(left, right));
			} else if(formula instanceof LTLUntil){
				ret = rewriteUntil(new LTLUntil(left, right));
			} else if(formula instanceof LTLUnless){
				ret = rewriteUnless(new LTLUnless(left, right));
			} else if(formula instanceof LTLRelease){
				ret = rewriteRelease(new LTLRelease(left, right));
			} else if(formula instanceof LTLSince){
				ret = rewriteSince(new LTLSince(left, right));
			} else if(formula instanceof LTLBackto){
				ret = rewriteBackto(new LTLBackto(left, right));
			} else if(formula instanceof LTLTrigger){
				ret = rewriteTrigger(new LTLTrigger(left, right));
			}
			
		}
		
		// Formula kinds not listed above leave ret as null.
		return ret;
		
	}

}
