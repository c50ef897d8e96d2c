/*
 * Base for one-operand QPTL operators. It holds the operand and implements the structural
 * operations by recursing into it and rebuilding a node of the same runtime class through
 * newInstance, which reflectively calls the subclass constructor taking a single QPTL. Free and
 * bound variable queries and the quantification check are delegated to the operand. Subclasses
 * supply precedence, purity and negation pushing.
 */
package org.pelrenex.goal.core.logic.qptl;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;

public abstract class QPTLUnary extends QPTL {
	private static final long serialVersionUID = 3208536239900507628L;
	
	protected QPTL formula = null;
	
	public QPTLUnary(QPTL f) {
		formula = f;
	}
	
	@Override
	public int getFormulaType() {
		return formula.getFormulaType();
	}
	
	@Override
	public int getArity() {
		return 1;
	}

	@Override
	public QPTLUnary clone() {
		return this.newInstance(formula.clone());
	}
	
	@Override
	public boolean containsPromising() {
		// Promising if this operator itself is, or any operator below it.
		return (isPromising() || formula.containsPromising()) ? true : false;
	}
	
	@Override
	public Set<Proposition> getFreeVariables() {
		return formula.getFreeVariables();
	}
	
	@Override
	public int getLength() {
		return formula.getLength() + 1;
	}
	
	@Override
	public QPTL getNegationNormalForm(DualMode mode) {
		return this.newInstance(formula.getNegationNormalForm(mode));
	}
	
	@Override
	protected boolean isPrenexNormalForm(boolean inside) {
		// Passes true so that a quantifier directly below any unary operator reports the whole
		// formula as not prenex.
		return formula.isPrenexNormalForm(true);
	}
	
	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException {
		QPTL f = formula.getPrenexNormalForm2(mode);
		
		// If the normalized operand starts with a quantifier, it can be moved out only over Next:
		// X (Q q: g) becomes Q q: X g. X g is normalized again, so further leading quantifiers in
		// g move out too; any other unary operator throws.
		if(f instanceof QPTLQuantification) {
			QPTLQuantification g = (QPTLQuantification)f;
			
			// We can only move quantification over Next
			if(!(this instanceof QPTLNext)) {
				throw new IllegalArgumentException("This QPTL formula can not be converted to prenex normal form.");
			}
			
			f = g.newInstance(
				g.getQuantification(),
				new QPTLNext(g.getSubFormula()).getPrenexNormalForm2(mode)
			);
		} else {
			// When no quantifier surfaces, the node itself is returned rather than a copy rebuilt
			// around f.
			f = this;
		}
		
		return f;
	}
	
	public QPTL getSubFormula() {
		return formula;
	}
	
	/**
	 * promising formula are those formula which needs to be fulfilled in the future,
	 * like next, until and eventuality
	 */
	@Override
	public boolean isPromising() {
		return false;
	}

	@Override
	public boolean hasBoundedVariable(Proposition x) {
		return (formula.hasBoundedVariable(x));
	}
	
	@Override
	public boolean hasFreeVariable(Proposition x) {
		return (formula.hasFreeVariable(x));
	}
	
	@Override
	public boolean hasQuantification() {
		return (formula.hasQuantification());
	}
	
	/**
	 * Builds a node of the runtime class through its public single-QPTL constructor; if that
	 * fails, the stack trace is printed and null is returned.
	 */
	public QPTLUnary newInstance(QPTL f) {
		QPTLUnary ret = null;
		
		try {
			Constructor<? extends QPTLUnary> cons;
			@SuppressWarnings("rawtypes")
			Class[] argsType = (Class[])Array.newInstance(Class.class, 1);
			argsType[0] = QPTL.class;
			cons = this.getClass().getConstructor(argsType);
			
			Object[] args = new Object[] { f };
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	@Override
	protected QPTL renameBoundedVariables(Collection<Proposition> seen) {
		return newInstance(formula.renameBoundedVariables(seen));
	}
	
	@Override
	public QPTL renameFreeVariable(Proposition p, Proposition q) {
		return newInstance(formula.renameFreeVariable(p, q));
	}
	
	@Override
	public QPTL replace(Proposition p, QPTL f) {
		QPTL g = formula.replace(p, f);
		
		// Identity comparison: an operand left untouched by replace means this node is reused.
		if(g != formula) {
			return this.newInstance(g);
		}
		
		return this;
	}	
	
	@Override
	public String toString() {
		String fs = formula.toString();
		// Wraps the operand when it binds more loosely: under an operator of precedence 1, an
		// operand of precedence 2 is printed in parentheses.
		if(formula.getPrecedence() > this.getPrecedence()) {
			fs = "(" + fs + ")";
		}
		
		return this.getOperatorString() +" " + fs;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		
		// Equal when obj is an instance of this node's runtime class and the operands are equal.
		if(this.getClass().isInstance(obj)) {
			QPTLUnary g = (QPTLUnary)obj;
			return formula.equals(g.getSubFormula());
		}
		
		return false;
	}
}
