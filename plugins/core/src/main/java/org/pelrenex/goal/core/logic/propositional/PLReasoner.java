package org.pelrenex.goal.core.logic.propositional;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.logic.Proposition;

/**
 * Implements fundamental algorithms for reasoning with PL expressions.
 * 
 */
public class PLReasoner {
	/**
	 * Determine whether <code>antecedent</code> entails <code>consequent</code>.
	 * <p>
	 * More verbosely, if an assignment satisfies <code>antecedent</code>, it must also
	 * satisfy <code>consequent</code>.
	 * <p>
	 * For example, the proposition <tt>p</tt> entails <tt>p &amp;&amp; p</tt>,
	 * and <tt>p &amp;&amp; q</tt> entails <tt>p || s</tt>, but
	 * <tt>p || q</tt> does NOT entail <tt>p &amp;&amp; q</tt>.
	 * 
	 * @param antecedent the antecedent of the entailment.
	 * @param consequent the consequent of the entailment.
	 * @return <code>true</code> if and only if antecedent entails consequent.
	 */
	public boolean entails(PL antecedent, PL consequent){
		// A single antecedent is treated as a one-element collection.
		return entails(Arrays.asList(antecedent), consequent);
	}
	
	/**
	 * Determine whether <code>antecedent</code> entails <code>consequent</code>.
	 * <p>
	 * More verbosely, if an assignment satisfies <code>antecedent</code>, it must also
	 * satisfy <code>consequent</code>.
	 * 
	 * For example, the proposition <tt>p</tt> entails <tt>p &amp;&amp; p</tt>,
	 * and <tt>p &amp;&amp; q</tt> entails <tt>p || s</tt>, but
	 * <tt>p || q</tt> does NOT entail <tt>p &amp;&amp; q</tt>.
	 * 
	 * The algorithm computes the negation normal form of every formula in
	 * <code>antecedent</code> and of <code>consequent</code>.
	 * Conjunctions in the antecedent are split into their sub-formulae and
	 * disjunctions into separate cases, each of which must entail the consequent.
	 * Each case is then extended by every truth value of the propositions that
	 * occur only in the consequent; every such extension must either be
	 * contradictory or contain enough literals to satisfy the consequent.
	 * 
	 * @param antecedent the antecedent of the entailment.
	 * @param consequent the consequent of the entailment.
	 * @return <code>true</code> if and only if antecedent entails consequent.
	 */
	public boolean entails(Collection<PL> antecedent, PL consequent){
		// Normal forms are collected in a set, so antecedents with equal normal forms count once.
		Set<PL> set = new HashSet<PL>();
		for(PL f : antecedent){
			set.add(f.getNegationNormalForm());
		}
		return nnfEntails1(set, consequent.getNegationNormalForm());
	}
	
	/**
	 * Determine whether the formulas is a contradiction, i.e., no assignment 
	 * satisfies all of them.
	 * <p>
	 * For example, <tt>p, ~p</tt> is a contradiction, but
	 * <tt>p, q</tt> is NOT a contradiction.
	 * <p>
	 * The algorithm first computes the negation normal form for each proposition.
	 * If one of them is <tt>FALSE</tt>, or the set contains a formula together
	 * with its negation, then they contain a contradiction,
	 * otherwise, they do not. 
	 * 
	 * @param fs a set of <code>PL</code> expressions.
	 * @return <code>true</code> if there is contradiction in <code>fs</code>
	 * 		(e.g. <tt>p, ~p</tt>), but <code>false</code> if there 
	 * 		is not (E.g. <tt>p, q</tt>).
	 */
	public boolean isContradiction(Collection<PL> fs){
		Set<PL> set = new HashSet<PL>();
		for(PL f : fs){
			set.add(f.getNegationNormalForm());
		}
		return nnfContradiction(set);
	}
	
	/**
	 * Evaluate whether antecedent entails consequent by splitting
	 * conjunctions and disjunctions of the antecedent.
	 */
	private boolean nnfEntails1(Collection<PL> antecedent, PL consequent){
		// Only the first compound formula is split; the recursive call handles the rest.
		for(PL f : antecedent){
			if(f instanceof PLAnd){
				PLAnd g = (PLAnd)f;
				Set<PL> set = new HashSet<PL>(antecedent);
				set.remove(f);
				set.add(g.getLeftSubFormula());
				set.add(g.getRightSubFormula());
				// A conjunction is replaced by both of its sides in the same case.
				return nnfEntails1(set, consequent);
			}else if(f instanceof PLOr){
				PLOr g = (PLOr)f;
				Set<PL> left = new HashSet<PL>(antecedent);
				Set<PL> right = new HashSet<PL>(antecedent);
				left.remove(f);
				right.remove(f);
				left.add(g.getLeftSubFormula());
				right.add(g.getRightSubFormula());
				
				// An assignment satisfying the disjunction satisfies one side or the other, so
				// both cases must entail the consequent. Each disjunction doubles the work.
				if(nnfEntails1(left, consequent) && nnfEntails1(right, consequent)){
					return true;
				}else{
					return false;
				}
			}
		}
		// Reached only when no PLAnd or PLOr remains, so the antecedent holds literals.
		return nnfEntails2(antecedent, consequent);
	}
	
	/**
	 * Assume that antecedent contains only <code>PLAtomic</code> or 
	 * <code>PLNegation</code> of an <code>PLAtomic</code>.
	 */
	private boolean nnfEntails2(Collection<PL> antecedent, PL consequent){
		// Keeps only variables that occur in the consequent but not in the antecedent.
		List<Proposition> free = new ArrayList<Proposition>(consequent.getFreeVariables());
		
		for(PL f : antecedent){
			free.removeAll(f.getFreeVariables());
		}
		
		// every contradiction-free extension has to entail the consequent
		for(Collection<PL> clause : expand(antecedent, free)){
			// A contradictory extension is satisfied by no assignment, so it entails anything and
			// is skipped.
			if(nnfContradiction(clause)){
				
			}else{
				if(nnfEntails3(clause, consequent)){
					
				}else{
					return false;
				}
			}
		}	
		
		return true;
	}
	
	/**
	 * Extends <code>fs</code> by every combination of positive and negative
	 * literals of <code>props</code>.
	 */
	private Collection<Collection<PL>> expand(Collection<PL> fs, List<Proposition> props){
		// Extensions are collected in a set, so equal extensions merge. With no props, fs itself
		// is added without a copy.
		Collection<Collection<PL>> res = new HashSet<Collection<PL>>();
		if(props.isEmpty()){
			res.add(fs);
		}else{
			Proposition p = props.get(0);
			Set<PL> set1 = new HashSet<PL>(fs);
			Set<PL> set2 = new HashSet<PL>(fs);
			set1.add(new PLAtomic(p));
			set2.add(new PLNegation(new PLAtomic(p)));
			
			// subList gives views, so props is never modified.
			res.addAll(expand(set1, props.subList(1, props.size())));
			res.addAll(expand(set2, props.subList(1, props.size())));
		}
		return res;
	}
	
	private boolean nnfEntails3(Collection<PL> antecedent, PL consequent){	
		// Every consequent variable is fixed by a literal in the clause, so membership decides a
		// literal and this recursion evaluates the consequent exactly.
		if(consequent instanceof PLAtomic || consequent instanceof PLNegation){
			return antecedent.contains(consequent);
		}else if(consequent instanceof PLAnd){
			PLAnd f = (PLAnd)consequent;
			if(nnfEntails3(antecedent, f.getLeftSubFormula()) && nnfEntails3(antecedent, f.getRightSubFormula()))	{
				return true;
			}else{
				return false;
			}
		}else if(consequent instanceof PLOr){
			PLOr f = (PLOr)consequent;
			if(nnfEntails3(antecedent, f.getLeftSubFormula()) || nnfEntails3(antecedent, f.getRightSubFormula()))	{
				return true;
			}else{
				return false;
			}
		}else{
			// Constants and any other non-literal, non-binary forms are rejected with this
			// exception.
			throw new IllegalArgumentException
					("The formula \"" + consequent + "\" is not supported " +
							"by " + this.getClass() + ".");
		}
	}
	
	/**
	 * It is suggested that the formulae in the input collection are all in 
	 * the negation normal form.
	 */
	private boolean nnfContradiction(Collection<PL> fs){
		// Reports a contradiction only for an explicit FALSE or a formula whose pushNegation form
		// is also present, such as p with !p.
		for(PL f : fs){
			if(f.equals(PL.FALSE)){
				return true;
			}
			PL neg = f.pushNegation();
			if(fs.contains(neg)){
				return true;
			}
		}
		return false;
	}
}
