/*
 * Matches a QPTL pattern against a target formula and returns a map from each pattern proposition
 * to the Literal it stands for. The Literal is either the target's proposition or its negation.
 * unify dispatches on the node kinds of the pair. The helpers recurse back into unify on
 * subformulae and merge the maps they return. Merging happens only when consistent finds no
 * proposition bound to two different literals; every failure is reported as a thrown
 * UnificationException. All methods are static and keep no state between calls.
 */
package org.pelrenex.goal.core.logic.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.logic.Literal;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLAtomic;
import org.pelrenex.goal.core.logic.qptl.QPTLBinary;
import org.pelrenex.goal.core.logic.qptl.QPTLNegation;
import org.pelrenex.goal.core.logic.qptl.QPTLPolyadic;
import org.pelrenex.goal.core.logic.qptl.QPTLQuantification;
import org.pelrenex.goal.core.logic.qptl.QPTLUnary;

/**
 * 
 * Unifier for literal logic. 
 *
 */
public class QPTLUnifier {
	
	/**
	 * Orders formulae by their string form; it is handed to Permutation when the subformulae of a
	 * polyadic target are reordered.
	 */
	private static class QPTLComparator implements Comparator<QPTL> {
		@Override
		public int compare(QPTL f, QPTL g) {
			return f.toString().compareTo(g.toString());
		}
	}
	
	/**
	 * Check if source can be unified with target
	 * @param source
	 * @param target
	 * @return
	 * @throws UnificationException
	 */
	public static Map<Proposition,Literal> unify(QPTL source,QPTL target) throws UnificationException{
		// Every branch below either assigns map or throws, so a returned map is never null.
		Map<Proposition,Literal> map=null;
		if(source instanceof QPTLAtomic && target instanceof QPTLAtomic){
			map=unifyQPTLAtomic((QPTLAtomic) source, (QPTLAtomic) target);
		}else if(source instanceof QPTLAtomic && target instanceof QPTLNegation){
			map=unifyQPTLLiteral((QPTLAtomic) source, (QPTLNegation) target);
		}else if(source instanceof QPTLNegation && target instanceof QPTLAtomic){
			// Moves the negation onto the target. For example, pattern ¬p against target q becomes
			// p against ¬q, which yields p ↦ ¬q.
			map=unify(((QPTLNegation) source).getSubFormula(), new QPTLNegation(target));
		}else if(source instanceof QPTLUnary && target instanceof QPTLUnary){
			map=unifyQPTLUnary((QPTLUnary) source, (QPTLUnary) target);
		}else if(source instanceof QPTLBinary && target instanceof QPTLBinary){
			map=unifyQPTLBinary((QPTLBinary) source, (QPTLBinary) target);
		}else if(source instanceof QPTLPolyadic && target instanceof QPTLPolyadic){
			map=unifyQPTLPolyadic((QPTLPolyadic) source, (QPTLPolyadic)target);
		}else if(source instanceof QPTLQuantification && target instanceof QPTLQuantification){
			map=unifyQPTLQuantification((QPTLQuantification)source, (QPTLQuantification)target);
		}else{
			throw new UnificationException("The two formulae are not syntactically equal.");
		}
		return map;
	}
	
	/**
	 * atom && atom, map <av,q>
	 * @param f	atom
	 * @param g	atom
	 * @return
	 */
	private static Map<Proposition,Literal> unifyQPTLAtomic(QPTLAtomic f,QPTLAtomic g){
		Map<Proposition,Literal> map=new HashMap<Proposition,Literal>();
		map.put(f.getProposition(), new Literal(g.getProposition()));
		return map;
	}
	
	/**
	 * atom && negated atom, map the atom to the negative literal
	 * 
	 * @param f
	 * @param g
	 * @return
	 * @throws UnificationException 
	 */
	private static Map<Proposition,Literal> unifyQPTLLiteral(QPTLAtomic f,QPTLNegation g) throws UnificationException{
		Map<Proposition,Literal> map=new HashMap<Proposition,Literal>();
		
		// Only a negation whose subformula is a plain atom is accepted, which is what makes the
		// cast on the next step valid.
		if(!g.isLiteral()){
			throw new UnificationException("Failed to unify "+f+" and "+g);
		}
		QPTLAtomic gp=(QPTLAtomic) g.getSubFormula();
		map.put(f.getProposition(), new Literal(gp.getProposition(),true));
		return map;
	}
	
	/**
	 * unary && unary
	 * unify sub formula
	 * @param f
	 * @param g
	 * @return
	 * @throws UnificationException 
	 */
	private static Map<Proposition,Literal> unifyQPTLUnary(QPTLUnary f,QPTLUnary g) throws UnificationException{
		// The operators must be the same class; for example, two different unary operators never
		// unify even when their subformulae do.
		classCheck(f,g);
		return unify(f.getSubFormula(),g.getSubFormula());
	}

	/**
	 * binary && binary
	 * @param f
	 * @param g
	 * @return
	 * @throws UnificationException 
	 */
	private static Map<Proposition,Literal> unifyQPTLBinary(QPTLBinary f,QPTLBinary g) throws UnificationException{
		classCheck(f,g);
		Map<Proposition,Literal> map=new HashMap<Proposition,Literal>();
		
		Map<Proposition, Literal> map1=unify(f.getLeftSubFormula(), g.getLeftSubFormula());
		Map<Proposition, Literal> map2=unify(f.getRightSubFormula(), g.getRightSubFormula());
		
		// A proposition used on both sides must get the same literal. For example, p ∧ p against a
		// ∧ b fails because p would map to both a and b.
		if(consistent(map1,map2)){
			map.putAll(map1);
			map.putAll(map2);
		}else{
			throw new UnificationException("Failed to unify "+f.toString()+" and "+g.toString());
		}
		return map;
	}
	
	/**
	 * polyadic && polyadic, tries every ordering of the subformulae of g
	 * 
	 * @param f
	 * @param g
	 * @return
	 * @throws UnificationException
	 */
	private static Map<Proposition,Literal> unifyQPTLPolyadic(QPTLPolyadic f,QPTLPolyadic g) throws UnificationException{
		classCheck(f,g);
		Map<Proposition,Literal> map=new HashMap<Proposition,Literal>();
		
		if(f.getSubformulae().size()!=g.getSubformulae().size()){
			throw new UnificationException("Failed to unify "+f.toString()+" and "+g.toString());
		}else if(f.getSubformulae().size()>6){
			throw new UnificationException("Failed to unify "+f.toString()+" and "+g.toString()+" due to too many cases.");
		}else{
			QPTL[]subfs1=f.getSubformulae().toArray(new QPTL[0]);
			
			Permutation<QPTL> p=new Permutation<QPTL>(g.getSubformulae().toArray(new QPTL[0]),new QPTLComparator());
			
			List<Map<Proposition,Literal>> maps=new ArrayList<Map<Proposition,Literal>>();
			boolean succ=false;
			while(p.hasNext()){
				// Clears the maps from a previous ordering, including partial ones left by a
				// failed match, so they cannot mix with the current attempt.
				maps.clear();
				QPTL[]subfs2=p.getNext().toArray(new QPTL[0]);
				try{
					for(int i=0;i<subfs1.length;++i){
						maps.add(unify(subfs1[i], subfs2[i]));
					}
				}catch(UnificationException e){
					// A failed position only rejects this ordering; the next one is tried.
					continue;
				}
				// Each position matched on its own, so the per-position maps must also agree with
				// each other before this ordering is accepted.
				if(consistent(maps)){
					succ=true;
					break;
				}
			}
			if(succ){
				for(Map<Proposition,Literal>m:maps){
					map.putAll(m);
				}
				return map;
			}else{
				throw new UnificationException("Failed to unify "+f.toString()+" and "+g.toString());
			}
		}
	}

	private static Map<Proposition,Literal> unifyQPTLQuantification(
			QPTLQuantification f, QPTLQuantification g) throws UnificationException {
		classCheck(f,g);
		Map<Proposition,Literal> map=new HashMap<Proposition,Literal>();
		
		map=unify(f.getSubFormula(), g.getSubFormula());
		
		Proposition qf=f.getQuantification();
		Proposition qg=g.getQuantification();
		
		// The pattern's bound variable may map only to the target's bound variable, ignoring
		// polarity. If it is unused, no other pattern proposition may map to the target's bound
		// variable.
		if(map.containsKey(qf) && !map.get(qf).getProposition().equals(qg) || !map.containsKey(qf) && bindsTo(map, qg)){
			throw new UnificationException("Failed to unify "+f+" and "+g);
		}
		
		// The bound variable is local to this quantifier, so its entry is dropped and does not
		// reach enclosing matches.
		map.remove(qf);

		return map;
	}
	
	private static void classCheck(QPTL source,QPTL target) throws UnificationException{
		// Both isInstance checks together pass only when source and target have exactly the same
		// class, so a subclass does not match its parent.
		if(!source.getClass().isInstance(target) || !target.getClass().isInstance(source)){
			throw new UnificationException("Failed to unify "+source.toString()+" and "+target.toString()+".");
		}
	}
	
	///////////////////helper function///////////////////
	
	private static boolean bindsTo(Map<Proposition, Literal> map, Proposition p) {
		for (Literal l : map.values()) {
			if (l.getProposition().equals(p)) {
				return true;
			}
		}
		return false;
	}
	
	protected static boolean consistent(Map<Proposition, Literal> map1,
			Map<Proposition, Literal> map2) {
		for (Proposition key : map1.keySet()) {
			Literal value = map1.get(key);
			// Keys found only in map1 or only in map2 never conflict.
			if (map2.containsKey(key) && !map2.get(key).equals(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares every pair of maps, so a list of n maps takes n(n-1)/2 checks; an empty list or a
	 * single map is always consistent.
	 */
	protected static boolean consistent(List<Map<Proposition, Literal>> maps) {
		if (maps.size() <= 1) {
			return true;
		} else {
			for (int i = 0; i < maps.size() - 1; ++i) {
				for (int j = i + 1; j < maps.size(); ++j) {
					if (!consistent(maps.get(i), maps.get(j))) {
						return false;
					}
				}
			}
			return true;
		}
	}
	
}
