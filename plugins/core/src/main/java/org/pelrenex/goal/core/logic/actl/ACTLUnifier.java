/*
 * Matches an ACTL pattern (source) one way against a concrete formula (target). Each source atom
 * is bound to the target subformula at the same position, and the result is that binding map.
 * Operators must agree node by node; any mismatch throws UnificationException.
 */
package org.pelrenex.goal.core.logic.actl;

import java.util.HashMap;
import java.util.Map;

import org.pelrenex.goal.core.logic.LogicUnifier;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;

public class ACTLUnifier extends LogicUnifier<ACTL> {

	public ACTLUnifier(){
		super();
	}
	
	public Map<Proposition, ACTL> unify(ACTL source, ACTL target) throws UnificationException{
		Map<Proposition, ACTL> map = null;
		
		// TRUE and FALSE in the source match only the same constant and bind nothing.
		if(ACTL.TRUE.equals(source) && ACTL.TRUE.equals(target)){
			map = new HashMap<Proposition, ACTL>();
		} else if(ACTL.FALSE.equals(source) && ACTL.FALSE.equals(target)){
			map = new HashMap<Proposition, ACTL>();
		} else if(ACTL.TRUE.equals(source) || ACTL.FALSE.equals(source)){
			throw new UnificationException("Failed to unify " + source + " and " + target + ".");
		} else if(source instanceof ACTLAtomic){
			map = unifyACTLAtomic((ACTLAtomic)source, target);
		} else if(source instanceof ACTLNegation && target instanceof ACTLAtomic){
			ACTLNegation f = (ACTLNegation)source;
			ACTLAtomic g = (ACTLAtomic)target;
			
			map = unify(f.getSubFormula(), new ACTLNegation(g));
		} else if(source instanceof ACTLUnary && target instanceof ACTLUnary){
			map = unifyACTLUnary((ACTLUnary)source, (ACTLUnary)target);
		} else if(source instanceof ACTLBinary && target instanceof ACTLBinary){
			map = unifyACTLBinary((ACTLBinary)source, (ACTLBinary)target);
		} else {
			throw new UnificationException("The two formulae are not syntactically equal.");
		}
		
		return map;
	}
	
	private Map<Proposition, ACTL> unifyACTLAtomic(ACTLAtomic f, ACTL g) throws UnificationException{
		Map<Proposition, ACTL> map = new HashMap<Proposition, ACTL>();
		// An atom binds to the whole target, whatever its shape; p against AG q gives p ↦ AG q.
		map.put(f.getProposition(), g);
		return map;
	}
	
	private Map<Proposition, ACTL> unifyACTLUnary(ACTLUnary f, ACTLUnary g) throws UnificationException{
		checkSameClass(f, g);
		
		return unify(f.getSubFormula(), g.getSubFormula());
	}
	
	private Map<Proposition, ACTL> unifyACTLBinary(ACTLBinary f, ACTLBinary g) throws UnificationException{
		checkSameClass(f, g);
		
		Map<Proposition, ACTL> map = new HashMap<Proposition, ACTL>();
		Map<Proposition, ACTL> map1, map2;
		
		map1 = unify(f.getLeftSubFormula(), g.getLeftSubFormula());
		map2 = unify(f.getRightSubFormula(), g.getRightSubFormula());
		
		// Both sides may bind the same atom, as p /\ p against a /\ b does; consistent from
		// LogicUnifier judges such overlaps before the maps are merged.
		if(!consistent(map1, map2)){
			throw new UnificationException("Failed to unify " + f + " and " + g + ".");
		}
		
		map.putAll(map1);
		map.putAll(map2);
		
		return map;
	}

	
}
