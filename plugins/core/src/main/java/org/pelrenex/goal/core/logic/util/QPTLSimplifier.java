package org.pelrenex.goal.core.logic.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLAtomic;
import org.pelrenex.goal.core.logic.qptl.QPTLBinary;
import org.pelrenex.goal.core.logic.qptl.QPTLPolyadic;
import org.pelrenex.goal.core.logic.qptl.QPTLQuantification;
import org.pelrenex.goal.core.logic.qptl.QPTLUnary;

/**
 * Help Formulae Simplification
 * @see RewritePattern
 */
public class QPTLSimplifier implements FormulaRewriter {
	
	/**
	 * Orders formulae by their string form. It is used only to drive Permutation over a polyadic
	 * target's subformulae.
	 */
	private static class QPTLComparator implements Comparator<QPTL> {
		@Override
		public int compare(QPTL f, QPTL g) {
			return f.toString().compareTo(g.toString());
		}
	}
	
	/**
	 * Shared scratch map from temporary propositions to the literal each stands for. simplify puts
	 * a fresh map here before each pattern, and traverse and getASafeProp expect it to be
	 * non-null, so they only work when called from simplify.
	 */
	static Map<Proposition,QPTL> interProp=null;
	
	/**
	 * The whole formula under search. simplify sets it before each pattern.
	 */
	static QPTL formula=null;
	

	/**
	 * We are able to rewrite an QPTL formula.
	 * @see FormulaRewriter#isApplicable(Logic)
	 */
	@Override
	public boolean isApplicable(Logic formula) {
		return (formula instanceof QPTL);
	}

	/**
	 * Rewrite an QPTL formula to an easy and simply one
	 */
	@Override
	public Logic rewrite(Logic formula) throws UnsupportedException {
		
		if (!(formula instanceof QPTL)) {
			throw new UnsupportedException(
					"This operation only supports QPTL formulae.");
		}
		
		QPTL f = (QPTL) formula;
		
		return simplify(f);
	}
	
	/**
	 * Simplify a QPTL formula using RewritePattern.
	 * @param f a simple QPTL formula
	 * @return a QPTL formula with simplified representation
	 */
	public static QPTL simplify(QPTL f){
		Map<QPTL, QPTL> patterns=RewritePattern.getInstance().getPatterns();

		// Working on a clone keeps the caller's formula unchanged.
		QPTL result=f.clone();//result save the temporary result
		QPTL qptl=result;//qptl is the formula under search
		boolean flag=false;
		// Runs whole passes over all patterns until one pass leaves the formula unchanged.
		while(true){
			flag=false;
			for(QPTL singlePattern:patterns.keySet()){//for each pattern
				
				interProp=new HashMap<Proposition,QPTL>();//rename map
				formula=qptl;
				qptl=traverse(singlePattern,patterns.get(singlePattern),qptl);//form the new formula
				
				//Intermediate propositions should be converted
				for(Proposition tmpP:interProp.keySet()){
					//replace back
					Loggers.CORE.fine(""+tmpP+"   "+interProp.get(tmpP));
					// Puts each literal back where the temporary proposition stood in for it while
					// this pattern was being applied.
					qptl=qptl.replace(tmpP, interProp.get(tmpP));
				}
				
				
				// A change is detected by reference, since traverse returns the very same instance
				// when nothing was rewritten.
				if(qptl!=result){
					flag=true;
					result=qptl;
				}
			}
			
			if(flag){
				continue;
			}else{
				break;
			}
			
		}	
		
		return result;
	}

	/**
	 * Traverse the formula and unify with the pattern.
	 */
	private static QPTL traverse(QPTL singlePattern ,QPTL rep ,QPTL target){

		QPTL result=target;
		HashMap<Proposition, QPTL> map=new HashMap<Proposition, QPTL>();

		try{
			// An empty map means no rewrite. This happens when match threw, or when a true/false
			// constant in the pattern differed from the target.
			map=match(singlePattern, result);
		}catch(UnificationException e){}
		//no exception
		if(!map.isEmpty()){
			Loggers.CORE.fine(""+result+"  "+singlePattern+" Map:"+map.toString());

			// On a match the replacement is returned without searching inside it. Any further
			// rewrite there happens on a later pass.
			result=rep.clone();
			for(Proposition p:map.keySet()){
				//result need replace
				Loggers.CORE.fine("before:"+result+" "+p+","+map.get(p));

				//if var point to a literal, replace back to a temporary prop
				//because there are recording in interProp, so the replacement can be done
				if(map.get(p).isLiteral()){
					// A literal binding is first substituted as a fresh proposition recorded in
					// interProp. simplify restores it after the traversal.
					Set<Proposition> usedProps=new HashSet<Proposition>(map.keySet());
					usedProps.addAll(rep.getFreeVariables());
					Proposition safeProp=getASafeProp(usedProps);
					interProp.put(safeProp, map.get(p));
					result=result.replace(p, new QPTLAtomic(safeProp));
				}else{
					result=result.replace(p, map.get(p));
				}
			}

			Loggers.CORE.fine("after:"+result);
			return result;
		}

		//if unary

		if(target instanceof QPTLUnary){
			QPTL sub=((QPTLUnary)target).getSubFormula();
			QPTL subResult=traverse(singlePattern, rep,sub);
			if(subResult==sub)
				result=target;
			else
				result=((QPTLUnary) target).newInstance(subResult);
		}else if(target instanceof QPTLBinary){
			QPTL left=((QPTLBinary)target).getLeftSubFormula();
			QPTL right=((QPTLBinary)target).getRightSubFormula();

			QPTL leftResult=traverse(singlePattern, rep, left);
			QPTL rightResult=traverse(singlePattern, rep, right);

			Loggers.CORE.fine("Binary:"+left+": "+leftResult);
			Loggers.CORE.fine("Binary:"+right+": "+rightResult);

			// The node is rebuilt only if a child changed, so an unchanged subtree keeps its
			// identity.
			if(left==leftResult &&right==rightResult)
				result=target;
			else
				result=((QPTLBinary)target).newInstance(leftResult, rightResult);
		}else if(target instanceof QPTLPolyadic){
			@SuppressWarnings("unchecked")
			ArrayList<QPTL> sub=(ArrayList<QPTL>)((QPTLPolyadic)target).getSubformulae();
			boolean flag=false;
			// Results go into a set, so subformulae that become equal merge into one and their
			// order is not kept.
			HashSet<QPTL> resultSet=new HashSet<QPTL>();

			for(QPTL qptl:sub){
				QPTL subResult=traverse(singlePattern, rep, qptl);
				resultSet.add(subResult);
				if(subResult!=qptl){
					flag=true;
				}
			}

			if(flag){
				result=((QPTLPolyadic)target).newInstance(resultSet);
			}else{
				result=target;
			}
		}else if(target instanceof QPTLQuantification){
			QPTL sub=((QPTLQuantification)target).getSubFormula();
			QPTL subResult=traverse(singlePattern, rep,sub);
			if(subResult==sub)
				result=target;
			else
				result=((QPTLQuantification)target).newInstance(((QPTLQuantification) target).getQuantification(),subResult);
		}
		
		
		return result;
	}
	
	/**
	 * This is to generate new proposition which is new
	 * for the target formula.
	 * @param freeVariables further propositions to avoid, such as the pattern variables
	 * @return a new free variable 
	 */
	private static Proposition getASafeProp(Set<Proposition>freeVariables){
		// Tries a, b, c and so on, and returns the first letter that is neither given, nor free or
		// bound in the whole formula, nor already taken in interProp. Example: with {a, b} given
		// and c in interProp, the result is d.
		Proposition safeProp=null;
		String alphabet="abcdefghijklmnopqrstuvwxyz";
		int i=0;
		do{
			safeProp=new Proposition(alphabet.substring(i, i+1));
			i++;
		}while(freeVariables.contains(safeProp) || interProp.keySet().contains(safeProp)
				|| formula.hasFreeVariable(safeProp) || formula.hasBoundedVariable(safeProp));
		
		return safeProp;
	}
	
	/**
	 * Match the pattern source against target, mapping each pattern
	 * variable to the subformula of target it stands for.
	 */
	private static HashMap<Proposition, QPTL> match(QPTL source, QPTL target)
			throws UnificationException {
		HashMap<Proposition, QPTL> map = new HashMap<Proposition, QPTL>();
		// A pattern atom acts as a variable and binds to the whole target subformula, whatever its
		// shape.
		if (source instanceof QPTLAtomic) {// var
			QPTLAtomic f = (QPTLAtomic) source;
			//the constants true and false in a pattern only match the same constant
			if((f.equals(LTL.TRUE) && !((QPTLAtomic) target).equals(LTL.TRUE)) 
					|| f.equals(LTL.FALSE) && !((QPTLAtomic) target).equals(LTL.FALSE)){
				return map;
			}else{
				map.put(f.getProposition(), target);
			}
		}else if (source.getClass().isInstance(target)||target.getClass().isInstance(source)){
			if (source instanceof QPTLUnary && target instanceof QPTLUnary) {
				QPTLUnary f = (QPTLUnary) source;
				QPTLUnary g = (QPTLUnary) target;
				map.putAll(QPTLSimplifier.match(f.getSubFormula(), g.getSubFormula()));
			} else if (source instanceof QPTLBinary && target instanceof QPTLBinary) {
				QPTLBinary f = (QPTLBinary) source;
				QPTLBinary g = (QPTLBinary) target;
				Map<Proposition, QPTL> map1 = QPTLSimplifier.match(
						f.getLeftSubFormula(), g.getLeftSubFormula());
				Map<Proposition, QPTL> map2 = QPTLSimplifier.match(
						f.getRightSubFormula(), g.getRightSubFormula());
				if (consistent(map1, map2)) {
					map.putAll(map1);
					map.putAll(map2);
				} else {
					throw new UnificationException("Failed to unify "
							+ f.toString() + " and " + g.toString());
				}
			} else if (source instanceof QPTLPolyadic && target instanceof QPTLPolyadic) {
				QPTLPolyadic f = (QPTLPolyadic) source;
				QPTLPolyadic g = (QPTLPolyadic) target;
				if (f.getSubformulae().size() != g.getSubformulae().size()) {
					throw new UnificationException("Failed to unify "
							+ f.toString() + " and " + g.toString());
				} else if (f.getSubformulae().size() > 6) {
					throw new UnificationException("Failed to unify "
							+ f.toString() + " and " + g.toString()
							+ " due to too many cases.");
				} else {
					QPTL[] subfs1 = f.getSubformulae().toArray(new QPTL[0]);
					Permutation<QPTL> p = new Permutation<QPTL>(g
							.getSubformulae().toArray(new QPTL[0]),
							new QPTLComparator());
					ArrayList<Map<Proposition, QPTL>> maps = new ArrayList<Map<Proposition, QPTL>>();
					boolean succ = false;
					// Tries each ordering of the target's operands against the pattern's fixed
					// order. The first ordering whose per-position matches agree on shared
					// variables wins, and maps then holds its bindings.
					while (p.hasNext()) {
						maps.clear();
						QPTL[] subfs2 = p.getNext().toArray(new QPTL[0]);
						try {
							for (int i = 0; i < subfs1.length; ++i) {
								maps.add(QPTLSimplifier.match(subfs1[i], subfs2[i]));
							}
						} catch (UnificationException e) {
							continue;
						}
						if (consistent(maps)) {
							succ = true;
							break;
						}
					}
					if (succ) {
						for (Map<Proposition, QPTL> m : maps) {
							map.putAll(m);
						}
					} else {
						throw new UnificationException("Failed to unify "
								+ f.toString() + " and " + g.toString());
					}
				}
			} else if (source instanceof QPTLQuantification && target instanceof QPTLQuantification) {
				QPTLQuantification f = (QPTLQuantification) source;
				QPTLQuantification g = (QPTLQuantification) target;
				map = QPTLSimplifier.match(f.getSubFormula(), g.getSubFormula());
				Proposition qf = f.getQuantification();
				Proposition qg = g.getQuantification();
				if (map.containsKey(qf) && !map.get(qf).equals(new QPTLAtomic(qg)) || !map.containsKey(qf) && map.containsValue(new QPTLAtomic(qg))){
					throw new UnificationException("Failed to unify "
							+ f.toString() + " and " + g.toString());
				}
				// The pattern's bound variable is local to the quantifier, so it is not returned
				// as a binding.
				map.remove(f.getQuantification());
			} else {
				throw new UnificationException(
						"The two formulae are not syntactically equal.");
			}
		}else {
			throw new UnificationException("Failed to unify "
					+ source.toString() + " and " + target.toString());
		}
		return map;
	}
	
	/**
	 * Check that the two maps agree on every shared key.
	 * @param map1
	 * @param map2
	 * @return true if no key is mapped to different values
	 */
	private static boolean consistent(Map<Proposition, QPTL> map1,
			Map<Proposition, QPTL> map2) {
		// Keys present in only one map never conflict.
		for (Proposition key : map1.keySet()) {
			QPTL value = map1.get(key);
			if (map2.containsKey(key) && !map2.get(key).equals(value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Compares every pair of maps. An empty list or a single map is always consistent.
	 */
	private static boolean consistent(List<Map<Proposition, QPTL>> maps) {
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
