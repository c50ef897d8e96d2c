/*
 * Negates one sub-expression. False has no class of its own: it is a negation around true, which
 * isFalse, getNNF and toString rely on. Normal form and simplification recurse into the operand
 * and rebuild the tree.
 */
package org.pelrenex.goal.core.logic.bool;

import java.util.Map;
import java.util.Set;

/**
 * The negation !e; the negation of true is false.
 */
public class BoolNeg<T> extends BoolExp<T> {

	private BoolExp<T> exp;

	public BoolNeg(BoolExp<T> e) {
		exp = e;
	}

	@Override
	public boolean isNeg() {
		return true;
	}

	@Override
	public boolean isFalse() {
		return exp.isTrue();
	}

	@Override
	public BoolExp<T> getExpression() {
		return exp;
	}

	@Override
	protected void collectAtomics(Set<T> set) {
		exp.collectAtomics(set);
	}

	@Override
	public boolean eval(Map<T, Boolean> valuation) {
		return !exp.eval(valuation);
	}

	@Override
	public BoolExp<T> getNNF() {
		if (exp.isTrue() || exp.isAtomic()) {
			return this;
		} else if (exp.isNeg()) {
			// Double negation cancels, so the negation of a negation becomes the normal form of
			// the inner expression.
			return exp.getExpression().getNNF();
		} else if (exp.isAnd()) {
			// De Morgan: a negated conjunction becomes the disjunction of the negated sides, and
			// each side is normalized again.
			return new BoolOr<T>(new BoolNeg<T>(exp.getLeft()).getNNF(), new BoolNeg<T>(exp.getRight()).getNNF());
		} else {
			return new BoolAnd<T>(new BoolNeg<T>(exp.getLeft()).getNNF(), new BoolNeg<T>(exp.getRight()).getNNF());
		}
	}

	@Override
	public BoolExp<T> getSimplified() {
		BoolExp<T> e = exp.getSimplified();
		// A simplified operand that is false makes the whole true. A true operand stays wrapped,
		// because that negation already stands for false.
		if (e.isFalse()) {
			return new BoolTrue<T>();
		} else if (e.isNeg()) {
			return e.getExpression();
		}
		return new BoolNeg<T>(e);
	}

	@Override
	protected int getPrecedence() {
		return 1;
	}

	@Override
	public String toString() {
		if (exp.isTrue()) {
			return "f";
		}
		return "!" + (exp.getPrecedence() > getPrecedence() ? "(" + exp + ")" : exp.toString());
	}
}
