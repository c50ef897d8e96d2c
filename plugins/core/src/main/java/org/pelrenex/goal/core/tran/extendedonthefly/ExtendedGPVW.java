package org.pelrenex.goal.core.tran.extendedonthefly;

import java.util.Set;

import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLNegation;

/**
 * This class implements the basic construction of the Extended Algorithm on-the-fly method. 
 * In this implementation, Gerth et al.'s idea is followed. 
 */

public class ExtendedGPVW extends ExtendedOnTheFlyAdapter{
	/**
	 * The empty constructor for ExtendedGPVW
	 */
	public ExtendedGPVW() { }
	
	/**
	 * Constructor, this constructor creates an instance using original Gerth et al.'s method
	 * when given an LTL formula input. 
	 * @param f An LTL formula
	 */
	public ExtendedGPVW(LTL f) {
		super(f); //super(f): Instance which uses original gpvw settings with input formula f is created
	}
	
	/**
	 * This method returns the name of this class. 
	 */
	@Override
	public String getName() {
		return "Extended On-the-Fly (GPVW)";
	}
	
	/**
	 * This method checks if the input formula is valid. In this implementation, no additional restrictions apply.
	 * @param f The formula to be checked. 
	 */
	@Override
	public void check(LTL f) {
		//No additional restrictions
	}
	
	/**
	 * In Gerth et al.'s method, hasToBeStored(mu) will always return true;
	 * because all formulae are required to be added into the set current.
	 * @param mu Any formula
	 * @return True, the formula has to be stored.
	 */
	@Override
	public boolean hasToBeStored(LTL mu){
		// Every processed formula goes into current, including conjunctions and disjunctions, so
		// they also appear in the resulting cover sets.
		return true;
	}
	
	/**
	 * For the original Gerth et al.'s method, we will directly 
	 * check if "mu" is false or its negation is in current. If yes, it means
	 * that the formula "mu" is a contradiction.
	 * @param mu A formula in the set current;
	 * @param toCover A set toCover;
	 * @param current A set current;
	 * @param covered A set covered;
	 * @return True,if the input set current can be deducted to "false";
	 * False, if the set current is still promising.
	 */
	@Override
	public boolean isContradiction(LTL mu, Set<LTL> toCover,	Set<LTL> current, Set<LTL> covered) {
		if(mu.equals(LTL.FALSE)){
			return true;
		}else if (mu instanceof LTLNegation) {
			return current.contains(((LTLNegation)mu).getSubFormula());
		} else {
			return current.contains(new LTLNegation(mu));
		}
	}
	
	/**
	 * In the original Gerth et al.'s method, there are no other additional 
	 * methods used to check redundancy contained inside the input formulae 
	 * set current. 
	 * @param mu A formula in the set current;
	 * @param toCover A set toCover;
	 * @param current A set current;
	 * @param covered A set covered
	 * @return True, if mu is redundant, or False if mu is not redundant. 
	 */
	@Override
	public boolean isRedundant(LTL mu, Set<LTL> toCover, Set<LTL> current, Set<LTL> covered){
		// Never redundant, so Cover's redundancy case is never taken for this class.
		return false;
	}
	
	/**
	 * In the original Gerth et al.'s method, there are no other additional 
	 * methods used to check satisfiability of s and mu
	 * @param s Set s computed from the first step
	 * @param mu LTL formula mu
	 */
	@Override
	public boolean isSatisfy(Set<LTL> s, LTL mu) {
		// Satisfaction is plain membership, with no deduction between formulae.
		return s.contains(mu);
	}
	
	/**
	 * In the original Gerth et al.'s method, there are no other additional 
	 * methods used to check satisfiability of s and mu, where mu is a set
	 * of clauses.  
	 * @param s Set s computed from the first step
	 * @param mu A set of LTL formula mu, all are put into the same conjunctive clause
	 */
	@Override
	public boolean isSatisfy(Set<LTL> s, Set<LTL> mu){
		// An empty mu is satisfied by any s.
		return s.containsAll(mu);
	}
	
	
	/**
	 * Compute the cover of a set of formulae A.
	 * @param A A set of LTL formulae
	 * @return A set of sets of LTL formulae which is the cover of A
	 */
	@Override
	public Set<Set<LTL>> getCover(Set<LTL> A) {
		// A fresh Cover per call, bound to this instance's hooks.
		Cover c = new Cover(this);
		return c.getCover(A);
	}
}
