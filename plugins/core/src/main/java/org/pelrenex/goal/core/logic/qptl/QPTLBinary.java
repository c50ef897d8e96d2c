/*
 * Holds a two-child QPTL formula and implements the tree operations shared by binary connectives
 * by recursing into the left and right sub-formulae and combining their results. Operations that
 * rebuild a node, such as clone, the normal forms, renaming and replace, create the result through
 * newInstance. newInstance uses reflection on the runtime class, so each concrete subclass needs a
 * public constructor taking two QPTL arguments. Subclasses supply the precedence and operator
 * string that toString uses, and may override the length and normal-form rules.
 */
package org.pelrenex.goal.core.logic.qptl;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;

/**
 * QPTL composition with binary operators, such as
 * implication and equivalence.
 */
public abstract class QPTLBinary extends QPTL {

	private static final long serialVersionUID = -4095334149043704710L;

	///////////////// Sub formulae//////////////////////////////
	
	/**
	 * The left sub-formula
	 */
	protected QPTL left_formula = null;
	
	/**
	 * The right sub-formula
	 */
	protected QPTL right_formula = null;
	
	////////////////// Constructors/////////////////////////////

	/*
	 * Constructor
	 */
	public QPTLBinary(QPTL f, QPTL g) {
		this.left_formula = f;
		this.right_formula = g;
	}
	
	///////////////////////////////Public Methods/////////////////////////////////////

	/*
	 * Clone
	 */
	@Override
	public QPTLBinary clone() {
		// Each child is cloned and the node is rebuilt through newInstance, so the copy has the
		// same concrete subclass as this formula.
		return newInstance(left_formula.clone(), right_formula.clone());
	}
	
	@Override
	public boolean containsPromising() {
		return (isPromising()||left_formula.containsPromising()||right_formula.containsPromising());
	}
	
	@Override
	public int getArity() {
		return 2;
	}
	
	@Override
	public int getFormulaType() {
		int ret = 1;
		// The result is 0 only when both children report type 0; any other combination, such as 0
		// and 1, yields 1.
		if(left_formula.getFormulaType()==0&&right_formula.getFormulaType()==0)
			ret = 0;
		return ret;
	}

	/*
	 * Get the set of free variables appeared in the formula
	 */
	@Override 
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = left_formula.getFreeVariables();
		props.addAll(right_formula.getFreeVariables());
		return props;
	}
	
	/**
	 * Get the left sub-formula of this <code>QPTLBinary</code>.
	 * @return the left sub-formula
	 */
	public QPTL getLeftSubFormula() {
		return this.left_formula;
	}
	
	@Override
	public int getLength() {
		// Counts the operator as one symbol on top of both children; implication and equivalence
		// override this count.
		return(left_formula.getLength()+right_formula.getLength()+1);
	}
	
	@Override
	public QPTL getNegationNormalForm(DualMode mode) {		
		return this.newInstance(left_formula.getNegationNormalForm(mode), right_formula.getNegationNormalForm(mode));
	}
	
	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException {
		QPTL ret = this;
		QPTL l = left_formula.getPrenexNormalForm2(mode);
		QPTL r = right_formula.getPrenexNormalForm2(mode);
		// Nothing is rewritten unless a child's prenex form starts with a quantifier. In that case
		// an implication becomes ~left \/ right and an equivalence becomes (left --> right) /\
		// (right --> left), and the rewritten formula is converted again so the polyadic rule can
		// lift the quantifiers. Any other binary subclass is rejected with
		// IllegalArgumentException.
		if(l instanceof QPTLQuantification||r instanceof QPTLQuantification) {
			if(this instanceof QPTLImplication) {
				QPTL[] subfs = {new QPTLNegation(left_formula).getNegationNormalForm(mode), right_formula};
				ret = new QPTLOr(subfs).getPrenexNormalForm2(mode);
			}
			else if(this instanceof QPTLEquivalence) {
				QPTL[] subfs = {new QPTLImplication(left_formula, right_formula), new QPTLImplication(right_formula, left_formula)};
				ret = new QPTLAnd(subfs).getPrenexNormalForm2(mode);
			}
			else
				throw new IllegalArgumentException("This QPTL formula can not be converted to prenex normal form.");
		}
		return ret;
	}
	
	/**
	 * Get the right sub-formula of this <code>QPTLBinary</code>.
	 * @return the right sub-formula
	 */
	public QPTL getRightSubFormula() {
		return this.right_formula;
	}
	
	@Override
	public boolean hasBoundedVariable(Proposition x) {
		return (left_formula.hasBoundedVariable(x)||right_formula.hasBoundedVariable(x));
	}
	
	@Override
	public boolean hasFreeVariable(Proposition x) {
		return (left_formula.hasFreeVariable(x)||right_formula.hasFreeVariable(x));
	}
	
	@Override
	public boolean hasQuantification() {
		return(left_formula.hasQuantification()||right_formula.hasQuantification());
	}
	
	@Override
	public boolean isLiteral() {
		return false;
	}
	
	@Override
	public boolean isPromising() {
		return false;
	}
	
	@Override
	protected boolean isPrenexNormalForm(boolean inside) {
		if(left_formula.isPrenexNormalForm(true)&&right_formula.isPrenexNormalForm(true))
			return true;
		return false;
	}
	
	/**
	 * Create a new instance of this class with the given left and right
	 * sub-formulae.
	 * 
	 * @param f the left sub-formula
	 * @param g the right sub-formula
	 * @return a newly created instance of this class
	 */
	public QPTLBinary newInstance(QPTL f, QPTL g) {
		QPTLBinary ret = null;
		// Looks up the public (QPTL, QPTL) constructor on the runtime class, so a QPTLImplication
		// yields a new QPTLImplication; if the lookup or the call throws, the stack trace is
		// printed and null is returned.
		try {
			@SuppressWarnings("unchecked")
			Class<QPTL>[] argsType = (Class<QPTL>[])Array.newInstance(Class.class, 2);
			argsType[0] = QPTL.class;
			argsType[1] = QPTL.class;
			Constructor<? extends QPTLBinary> cons = this.getClass().getConstructor(argsType);
			Object[] args = {f, g};
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	@Override
	protected QPTL renameBoundedVariables(Collection<Proposition> seen) {
		return this.newInstance(left_formula.renameBoundedVariables(seen), right_formula.renameBoundedVariables(seen));
	}
	
	@Override
	public QPTL renameFreeVariable(Proposition p, Proposition q) {
		return this.newInstance(left_formula.renameFreeVariable(p, q), right_formula.renameFreeVariable(p, q));
	}
	
	@Override
	public QPTL replace(Proposition p, QPTL formula) {
		QPTL f = left_formula.replace(p, formula);
		QPTL g = right_formula.replace(p, formula);
		// Identity, not equals, decides whether anything changed; when neither side was replaced,
		// the same node is returned rather than a copy.
		if(f==left_formula&&g==right_formula)
			return this;
		return this.newInstance(f, g);
	}
	
	@Override
	public String toString() {
		String lhs = left_formula.toString();
		// The left child is parenthesized at equal precedence but the right child only at higher
		// precedence. So an implication (precedence 5) nested inside another implication gets
		// parentheses on the left but not on the right.
		if(left_formula.getPrecedence()>=this.getPrecedence())
			lhs = "("+lhs+")";
		
		String rhs = right_formula.toString();
		if(right_formula.getPrecedence()>this.getPrecedence())
			rhs = "("+rhs+")";
		
		return lhs+" "+this.getOperatorString()+" "+rhs;
	}
	
	@Override
	public boolean equals(Object obj){
		if(this==obj){
			return true;
		}
		
		// isInstance accepts obj if it has this runtime class or a subclass of it. The children
		// are then compared in order, so a --> b does not equal b --> a.
		if(this.getClass().isInstance(obj)){
			QPTLBinary g = (QPTLBinary)obj;			
			return this.left_formula.equals(g.getLeftSubFormula())&&this.right_formula.equals(g.getRightSubFormula());
		}
		
		return false;
	}
}
