/*
 * Supplies pass-through versions of every per-class rewrite hook: each override returns the very
 * formula object it receives. A subclass can therefore override only the hooks for the operators
 * it changes and keep this identity behaviour for the rest. rewriteLTL is not overridden here and
 * is inherited from AbstractLTLRewriter.
 */
package org.pelrenex.goal.core.logic.ltl;

public class LTLRewriterAdapter extends AbstractLTLRewriter {
	@Override
	public LTL rewriteAtomic(LTLAtomic formula) {
		return formula;
	}

	@Override
	public LTL rewriteNegation(LTLNegation formula) {
		return formula;
	}

	@Override
	public LTL rewriteAnd(LTLAnd formula) {
		return formula;
	}

	@Override
	public LTL rewriteOr(LTLOr formula) {
		return formula;
	}

	@Override
	public LTL rewriteImplication(LTLImplication formula) {
		return formula;
	}

	@Override
	public LTL rewriteEquivalence(LTLEquivalence formula) {
		return formula;
	}

	@Override
	public LTL rewriteNext(LTLNext formula) {
		return formula;
	}

	@Override
	public LTL rewriteSometime(LTLSometime formula) {
		return formula;
	}

	@Override
	public LTL rewriteAlways(LTLAlways formula) {
		return formula;
	}

	@Override
	public LTL rewriteUntil(LTLUntil formula) {
		return formula;
	}

	@Override
	public LTL rewriteUnless(LTLUnless formula) {
		return formula;
	}

	@Override
	public LTL rewriteRelease(LTLRelease formula) {
		return formula;
	}

	@Override
	public LTL rewritePrevious(LTLPrevious formula) {
		return formula;
	}

	@Override
	public LTL rewriteBefore(LTLBefore formula) {
		return formula;
	}

	@Override
	public LTL rewriteOnce(LTLOnce formula) {
		return formula;
	}

	@Override
	public LTL rewriteSofar(LTLSofar formula) {
		return formula;
	}

	@Override
	public LTL rewriteSince(LTLSince formula) {
		return formula;
	}

	@Override
	public LTL rewriteBackto(LTLBackto formula) {
		return formula;
	}

	/**
	 * Like every hook above, this returns the argument unchanged, and no subformula of the node is
	 * rewritten here.
	 */
	@Override
	public LTL rewriteTrigger(LTLTrigger formula) {
		return formula;
	}
}
