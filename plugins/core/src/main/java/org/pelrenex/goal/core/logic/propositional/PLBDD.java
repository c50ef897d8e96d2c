/*
 * Translates propositional formulas into nodes of the inherited BDD manager and uses them to test
 * entailment. getVar gives each atom one variable and records it in both maps. getFormulaBDD
 * recursively builds a formula's node, rewriting implication and equivalence into or/and forms
 * first. syntacticallyImplies sizes one manager with getBDDSize, conjoins both sides and compares
 * the implication node with the one node.
 */
package org.pelrenex.goal.core.logic.propositional;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.pelrenex.goal.core.util.EBDD;
import org.pelrenex.goal.core.util.Sets;

public class PLBDD extends EBDD{
	private Logger log = Logger.getLogger(this.getClass().toString());
	
	/**
	 * Shared across calls, so a formula seen again reuses its variable instead of creating a new
	 * one.
	 */
	private Map<PL, Integer> map = new HashMap<PL, Integer>();
	private Map<Integer, PL> rmap = new HashMap<Integer, PL>();
	
	public PLBDD(int size) {
		super(size);
	}
	
	public PLBDD(Collection<PL> fs) {
		super(getBDDSize(fs));
	}
	
	/**
	 * Only one outer negation is stripped, so p and ~p share one variable and the negated result
	 * comes from not.
	 */
	public int getVar(PL f){
		boolean neg = false;
		if(f instanceof PLNegation){
			neg = true;
			f = ((PLNegation)f).getSubFormula();
		}
		int res;
		if(map.containsKey(f)){
			res = map.get(f);
			log.fine("Get Variable for " + f + ": " + res);
		}else{
			res = createVar();
			map.put(f, res);
			rmap.put(getVar(res), f);
			log.fine("New Variable for " + f + ": " + res);
		}
		if(neg){
			res = not(res);
		}
		return res;
	}
	
	public PL getFormula(int v){
		PL f = null;
		// Returns null when no variable was recorded under this key.
		if(rmap.containsKey(v)){
			f = rmap.get(v);
		}
		return f;
	}
	
	
	public int getFormulaBDD(PL formula){
		int res = -1;
		if(formula.equals(PL.TRUE)){
			res = getOne();
		}else if(formula.equals(PL.FALSE)){
			res = getZero();
		}else if(formula instanceof PLAtomic){
			res = getVar(formula);
		}else if(formula instanceof PLNegation){
			PLNegation f = (PLNegation)formula;
			res = not(getFormulaBDD(f.getSubFormula()));
		}else if(formula instanceof PLAnd){
			PLAnd f = (PLAnd)formula;
			res = and(getFormulaBDD(f.getLeftSubFormula()), getFormulaBDD(f.getRightSubFormula()));
		}else if(formula instanceof PLOr){
			PLOr f = (PLOr)formula;
			res = or(getFormulaBDD(f.getLeftSubFormula()), getFormulaBDD(f.getRightSubFormula()));
		}else if(formula instanceof PLImplication){
			PLImplication f = (PLImplication)formula;
			res = getFormulaBDD(new PLOr(
					new PLNegation(f.getLeftSubFormula()),
					f.getRightSubFormula()));
		}else if(formula instanceof PLEquivalence){
			PLEquivalence f = (PLEquivalence)formula;
			res = getFormulaBDD(new PLAnd(
					new PLImplication(f.getLeftSubFormula(), f.getRightSubFormula()),
					new PLImplication(f.getRightSubFormula(), f.getLeftSubFormula())
			));
		}else{
			// Any PL subclass not handled above ends here.
			throw new IllegalArgumentException("Unsupported formula in computating its BDD: " + formula);
		}
		return res;
	}
	
	/**
	 * Variables are counted per formula, so a shared variable counts again; for {p&q, p} the size
	 * is 2*2 + 1*2 = 6.
	 */
	public static int getBDDSize(Collection<PL> formulae){
		int size = 0;
		for(PL f : formulae){
			size += f.getFreeVariables().size() * 2;
		}
		return size;
	}
	
	public static boolean syntacticallyImplies(Collection<PL> ante, PL cons){
		return syntacticallyImplies(ante, new HashSet<PL>(Arrays.asList(cons)));
	}
	
	public static boolean syntacticallyImplies(Collection<PL> ante, Collection<PL> cons){
		
		// The union drops formulas that appear on both sides, so they are counted only once.
		Set<PL> all = Sets.union(
			new HashSet<PL>(ante), 
			new HashSet<PL>(cons), 
			new HashSet<PL>());
		
		PLBDD bdd = new PLBDD(getBDDSize(all));
		// Both sides start from the one node, so an empty collection acts as true.
		int antecedent = bdd.getOne();
		for(PL f : ante){
			antecedent = bdd.and(antecedent, bdd.getFormulaBDD(f));
		}
		int consequent = bdd.getOne();
		for(PL f : cons){
			consequent = bdd.and(consequent, bdd.getFormulaBDD(f));
		}
		
		
		int res = bdd.imp(antecedent, consequent);
		if(res == bdd.getOne()){
			return true;
		}else{
			return false;
		}
		
	}
}
