/*
 * Represents a quantifier node that binds one proposition over a subformula. Concrete quantifiers
 * are subclasses with a public (Proposition, QPTL) constructor, which newInstance finds
 * reflectively to rebuild a node of the same runtime type. Clone, negation normal form, prenex
 * normal form, renaming and replacement recurse into the subformula. When they build a new node,
 * they wrap the result with the bound proposition, so the quantifier kind is kept without
 * per-subclass code.
 */
package org.pelrenex.goal.core.logic.qptl;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;

public abstract class QPTLQuantification extends QPTL {
	private static final long serialVersionUID = 8467079825743152487L;

	/**
	 * The proposition bound by this quantifier; occurrences of it inside formula are not free
	 * outside this node.
	 */
	protected Proposition proposition = null;
	protected QPTL formula = null;
	
	public QPTLQuantification(Proposition q, QPTL f) {
		proposition = q;
		formula = f;
	}
	
	@Override
	public int getFormulaType() {
		return 1;
	}
	
	@Override
	public int getArity() {
		return 3;
	}

	@Override
	public QPTLQuantification clone() {
		return newInstance(proposition.clone(), formula.clone());
	}
	
	@Override
	public boolean containsPromising() {
		return formula.containsPromising();
	}
	
	@Override
	public Set<Proposition> getFreeVariables() {
		// The subformula's free set minus the bound proposition; the set returned by the
		// subformula is changed in place and handed back.
		Set<Proposition> props = formula.getFreeVariables();
		props.remove(proposition);
		
		return props;
	}
	
	@Override
	public int getLength() {
		return formula.getLength() + 1;
	}
	
	@Override
	public boolean isLiteral() {
		return false;
	}
	
	@Override
	public QPTL getNegationNormalForm(DualMode mode) {
		return this.newInstance(proposition, formula.getNegationNormalForm(mode));
	}
	
	@Override
	protected boolean isPrenexNormalForm(boolean inside) {
		// Prenex only when this quantifier is not below another operator and its body is prenex
		// too. Passing inside=false lets a run of leading quantifiers such as Q p: Q q: f qualify,
		// while unary operators pass true so a quantifier under them fails.
		if(!inside && formula.isPrenexNormalForm(inside)) {
			return true;
		}
		
		return false;
	}
	
	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException {
		return this.newInstance(
			proposition,
			formula.getPrenexNormalForm2(mode)
		);
	}
		
	@Override
	public boolean isPureFuture() {
		return formula.isPureFuture();
	}
	
	@Override
	public boolean isPurePast() {
		return formula.isPurePast();
	}
	
	/**
	 * promising formula are those formula which needs to be fulfilled in the future,
	 * like next, until and eventuality
	 */
	@Override
	public boolean isPromising() {
		return false;
	}

	public Proposition getQuantification() {
		return proposition;
	}
	
	public QPTL getSubFormula() {
		return formula;
	}
		
	@Override
	public boolean hasBoundedVariable(Proposition x) {
		// x counts as bound if this node binds it or any quantifier deeper in the body does.
		if(proposition.equals(x) || formula.hasBoundedVariable(x)) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean hasFreeVariable(Proposition x) {
		// x is free here only when this node does not bind it and it occurs free in the body.
		if(!proposition.equals(x) && formula.hasFreeVariable(x)) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean hasQuantification() {
		return true;
	}
	
	/**
	 * Looks up the (Proposition, QPTL) constructor of the runtime class and calls it; if lookup or
	 * construction throws, the stack trace is printed and null is returned.
	 */
	public QPTLQuantification newInstance(Proposition q, QPTL f) {
		QPTLQuantification ret = null;
		
		try {
			Constructor<? extends QPTLQuantification> cons;
			@SuppressWarnings("rawtypes")
			Class[] argsType = new Class[] { Proposition.class, QPTL.class };
			cons = this.getClass().getConstructor(argsType);
			
			Object[] args = new Object[] { q, f };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	@Override
	protected QPTL renameBoundedVariables(Collection<Proposition> seen) {
		// The body is renamed first, so inner binders are already in seen. For Q p: (Q p: p), the
		// inner p is recorded, then the outer p is found in seen, gets a new proposition built
		// from the same name, and only its free occurrences below are renamed.
		QPTL f = formula.renameBoundedVariables(seen);
		
		Proposition q = null;
		if(seen.contains(proposition)) {
			q = Proposition.newInstance(proposition.toString());
			seen.add(q);
			f = f.renameFreeVariable(proposition, q);
		} else {
			q = proposition;
		}
		// The original proposition is recorded whether or not it was renamed, so an enclosing
		// quantifier over it is renamed in turn.
		seen.add(proposition);
		
		return newInstance(q, f);
	}
	
	@Override
	public QPTL renameFreeVariable(Proposition p, Proposition q) {
		// When this node binds p, p has no free occurrence below, so the node is returned
		// unchanged.
		return (proposition.equals(p)) ?
			this :
			newInstance(proposition, formula.renameFreeVariable(p, q));
	}
	
	@Override
	public QPTL replace(Proposition p, QPTL f) {
		QPTL g = formula.replace(p, f);
		
		// Identity comparison: an untouched body means this node is reused rather than copied.
		if(g != formula) {
			return this.newInstance(proposition, g);
		}
		
		return this;
	}	

	@Override
	public String toString() {
		return this.getOperatorString() + " " + proposition.toString() + ":" + formula.toString();
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		
		if(this.getClass().isInstance(obj)) {
			QPTLQuantification g = (QPTLQuantification)obj;
			if(proposition.equals(g.getQuantification()) &&
			   formula.equals(g.getSubFormula())) {
				return true;
			} else {
				return false;
			}
		}
		
		return false;
	}
}
