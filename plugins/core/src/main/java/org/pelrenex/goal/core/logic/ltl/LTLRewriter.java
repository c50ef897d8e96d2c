/*
 * Declares one rewrite method for each LTL formula class, from atomic propositions and Boolean
 * connectives to the future and past temporal operators. Each takes a node of that class and
 * returns an LTL result, and rewriteLTL takes a formula of any class.
 */
package org.pelrenex.goal.core.logic.ltl;

public interface LTLRewriter {
	/**
	 * LTLRewriterAdapter answers this and every other per-class method by returning the argument
	 * itself.
	 */
	public LTL rewriteAtomic(LTLAtomic formula);
	
	public LTL rewriteNegation(LTLNegation formula);
	
	public LTL rewriteAnd(LTLAnd formula);
	
	public LTL rewriteOr(LTLOr formula);
	
	public LTL rewriteImplication(LTLImplication formula);
	
	public LTL rewriteEquivalence(LTLEquivalence formula);
	
	public LTL rewriteNext(LTLNext formula);
	
	public LTL rewriteSometime(LTLSometime formula);
	
	public LTL rewriteAlways(LTLAlways formula);
	
	public LTL rewriteUntil(LTLUntil formula);
	
	public LTL rewriteUnless(LTLUnless formula);
	
	public LTL rewriteRelease(LTLRelease formula);
	
	public LTL rewritePrevious(LTLPrevious formula);
	
	public LTL rewriteBefore(LTLBefore formula);
	
	public LTL rewriteOnce(LTLOnce formula);
	
	public LTL rewriteSofar(LTLSofar formula);
	
	public LTL rewriteSince(LTLSince formula);
	
	public LTL rewriteBackto(LTLBackto formula);
	
	public LTL rewriteTrigger(LTLTrigger formula);
	
	public LTL rewriteLTL(LTL formula);
}
