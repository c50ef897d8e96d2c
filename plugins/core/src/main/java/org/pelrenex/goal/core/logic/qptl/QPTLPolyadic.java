package org.pelrenex.goal.core.logic.qptl;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.DualMode;
import org.pelrenex.goal.core.util.HashSet;
import org.pelrenex.goal.core.util.Strings;

/**
 * QPTL composition with polyadic operators,
 * including conjunction and disjunction operators.
 */
public abstract class QPTLPolyadic extends QPTL {

	private static final long serialVersionUID = 730206783123685158L;
	
	///////////////// Sub formulae//////////////////////////////
	
	/**
	 * The list of sub-formulae
	 */
	protected List<QPTL> formulae = new ArrayList<QPTL>();
	
	////////////////// Constructors/////////////////////////////

	/*
	 * Constructor
	 * 
	 * @param fs the collection of sub-formulae. size of fs should be larger than 1.
	 */
	public QPTLPolyadic(Collection<QPTL> fs) {
		// Order and duplicates of fs are kept.
		formulae.addAll(fs);
	}
	
	/*
	 * Constructor
	 * 
	 * @param fs the array  of sub-formulae. length of fs should be larger than 1.
	 */
	public QPTLPolyadic(QPTL[] fs) {
		formulae.addAll(Arrays.asList(fs));
	}
	
	//////////////////////////////Public Methods///////////////////////////////////////

	@Override
	public QPTLPolyadic clone() {		
		// The copy gets a new list, but the child objects are shared, not cloned.
		return this.newInstance(formulae);
	}
	
	@Override
	public boolean containsPromising() {
		// Stops at the first promising child.
		boolean ret = isPromising();
		if(!ret) {
			for(QPTL sub: formulae) {
				ret = sub.containsPromising();
				if(ret) {
					break;
				}
			}
		}
		return ret;
	}
	
	@Override
	public int getArity() {
		return 4;
	}

	@Override
	public int getFormulaType() {
		// The result is 1 if any child reports 1, else 0.
		int ret = 0;
		for(QPTL sub: formulae) {
			if(sub.getFormulaType()==1) {
				ret = 1;
				break;
			}
		}		
		return ret;
	}
	
	@Override
	public Set<Proposition> getFreeVariables() {
		Set<Proposition> props = new HashSet<Proposition>();
		for(QPTL sub: formulae) {
			props.addAll(sub.getFreeVariables());
		}
		return props;
	}
	
	/**
	 * Get the collection of the sub-formulae from this <code>QPTLPolyadic</code>.
	 * @return a collection of sub-formulae
	 */
	public Collection<QPTL> getSubformulae() {
		return this.formulae;
	}
	
	@Override
	public int getLength() {
		// One operator between each pair of neighbours plus the children: a /\ b /\ c with
		// length-1 children gives 2+3 = 5.
		int ret = formulae.size()-1;
		for(QPTL sub: formulae) {
			ret += sub.getLength();
		}
		return ret;
	}
	
	@Override
	public QPTL getNegationNormalForm(DualMode mode) {
		List<QPTL> al = new ArrayList<QPTL>();
		for(QPTL sub: formulae) {
			al.add(sub.getNegationNormalForm(mode));
		}		
		return newInstance(al);
	}
	
	@Override
	protected QPTL getPrenexNormalForm2(DualMode mode) throws IllegalArgumentException {
		QPTL ret = this;
		List<QPTL> subfs = new ArrayList<QPTL>();
		for(QPTL sub: formulae) {
			subfs.add(sub.getPrenexNormalForm2(mode));
		}		
		boolean hasQuantifier = false;
		List<QPTLQuantification> qtyfs = new ArrayList<QPTLQuantification>();
		// Iterates over a copy so that subfs can be updated in place. Only the outermost
		// quantifier of each child is stripped here.
		for(QPTL sub: subfs.toArray(new QPTL[0])) {
			if(sub instanceof QPTLQuantification) {
				QPTLQuantification g = (QPTLQuantification)sub;
				qtyfs.add(g);
				// indexOf finds the first equal element, which is then replaced by the
				// quantifier's body.
				subfs.set(subfs.indexOf(sub), g.getSubFormula());
				hasQuantifier = true;
			}
		}
		// Reversed so that wrapping puts the first child's quantifier outermost: with q1 and q2,
		// the result is q1(q2(...)).
		Collections.reverse(qtyfs);
		if(hasQuantifier) {
			if(this instanceof QPTLAnd||this instanceof QPTLOr) {
				// The recursive call strips quantifiers still nested inside the bodies.
				ret = this.newInstance(subfs).getPrenexNormalForm2(mode);
				for(QPTLQuantification q: qtyfs) {
					// Each stripped quantifier is rebuilt around the result with its own
					// proposition.
					ret = q.newInstance(q.getQuantification(), ret);
				}
			}
			else
				throw new IllegalArgumentException("This QPTL formula can not be converted to prenex normal form.");
		}			
		return ret;
	}
	
	@Override
	public boolean hasBoundedVariable(Proposition x) {
		for(QPTL sub: formulae) {
			if(sub.hasBoundedVariable(x))
				return true;
		}		
		return false;
	}
	
	@Override
	public boolean hasFreeVariable(Proposition x) {
		for(QPTL sub: formulae) {
			if(sub.hasFreeVariable(x))
				return true;
		}
		return false;
	}
	
	@Override
	public boolean hasQuantification() {
		for(QPTL sub: formulae) {
			if(sub.hasQuantification())
				return true;
		}		
		return false;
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
	public boolean isPureFuture() {
		boolean ret = true;
		for(QPTL sub: formulae) {
			ret = ret && sub.isPureFuture();
		}		
		return ret;
	}
	
	@Override
	public boolean isPurePast() {
		boolean ret = true;
		for(QPTL sub: formulae) {
			ret = ret && sub.isPurePast();
		}		
		return ret;
	}
	
	@Override
	protected boolean isPrenexNormalForm(boolean inside) {
		for(QPTL sub: formulae) {
			// Children are checked as being inside a connective, where no quantifier may occur.
			if(!sub.isPrenexNormalForm(true))
				return false;
		}
		return true;
	}
	
	/**
	 * Create a new instance of this class with the given array of sub-formulae. The size of the array 
	 * must be at least one.
	 *  
	 * @param fs the array of sub-formulae
	 * @return a newly created instance of this class
	 */
	public QPTL newInstance(QPTL[] fs) {
		QPTLPolyadic ret = null;
		try {
			// getConstructor matches exactly, so fs must have runtime type QPTL[] and not a
			// narrower array type. Failure prints the trace and yields null.
			Class<?>[] argsType = {fs.getClass()};
			Constructor<? extends QPTLPolyadic> cons = this.getClass().getConstructor(argsType);
			Object[] args = {fs};
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Create a new instance of this class with the given list of sub-formulae. The size of the list 
	 * must be at least one.
	 *  
	 * @param fs the list of sub-formulae
	 * @return a newly created instance of this class
	 */
	public QPTLPolyadic newInstance(Collection<QPTL> fs) {
		QPTLPolyadic ret = null;
		try {
			// Requires a public constructor taking Collection. Failure prints the trace and yields
			// null.
			Class<?>[] argsType = {Collection.class};
			Constructor<? extends QPTLPolyadic> cons = this.getClass().getConstructor(argsType);
			Object[] args = {fs};
			ret = cons.newInstance(args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	@Override
	protected QPTL renameBoundedVariables(Collection<Proposition> seen) {
		List<QPTL> subfs = new ArrayList<QPTL>();	
		for(QPTL sub: formulae) {
			subfs.add(sub.renameBoundedVariables(seen));
		}
		return newInstance(subfs);
	}
	
	@Override
	public QPTL renameFreeVariable(Proposition p, Proposition q) {
		List<QPTL> subfs = new ArrayList<QPTL>();	
		for(QPTL sub: formulae) {
			subfs.add(sub.renameFreeVariable(p, q));
		}
		return newInstance(subfs);
	}
	
	@Override
	public QPTL replace(Proposition p, QPTL formula) {
		List<QPTL> result = new ArrayList<QPTL>();
		boolean changed = false;
		
		for(QPTL qptl: this.formulae){
			QPTL f = qptl.replace(p, formula);
			// Relies on replace returning the same object when nothing changed, so this is
			// returned when no child differs.
			if(f==qptl){
				result.add(qptl);
			}else{
				changed = true;
				result.add(f);
			}
		}
		
		if(changed){
			return newInstance(result);
		}
		return this;
	}
	
	@Override
	public String toString() {
		String[] strs = new String[formulae.size()];
		int i = 0;
		for(QPTL f: formulae) {
			strs[i] = f.toString();
			// Only children of strictly higher precedence are parenthesized, so a \/ (b \/ c)
			// prints as a \/ b \/ c.
			if(f.getPrecedence()>this.getPrecedence())
				strs[i] = "("+strs[i]+")";
			i++;
		}
		return Strings.concat(strs, " "+getOperatorString()+" ");
	}
	
	@Override
	public boolean equals(Object obj){
		boolean ret = false;
		if(this==obj){
			ret=true;
		}
		
		if(this.getClass().isInstance(obj)){
			QPTLPolyadic g = (QPTLPolyadic)obj;		
			// Mutual containment ignores order and repeats: [a, b] equals [b, a, a].
			ret = this.formulae.containsAll(g.getSubformulae())&&g.getSubformulae().containsAll(this.formulae);
		}
		return ret;
	}

	/**
	 * The first sub-formula, for callers that see this formula as binary.
	 */
	public QPTL getLeftSubFormula() {
		return formulae.get(0);
	}

	/**
	 * The other sub-formulae joined by the same operator (the second one alone
	 * when there are two), for callers that see this formula as binary.
	 */
	public QPTL getRightSubFormula() {
		if (formulae.size() == 2) {
			return formulae.get(1);
		}
		return (QPTL) this.newInstance(formulae.subList(1, formulae.size()));
	}
}
