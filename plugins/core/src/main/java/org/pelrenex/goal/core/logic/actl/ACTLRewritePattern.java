/*
 * Builds one shared table that maps ACTL patterns to simpler replacements, used by ACTLSimplifier.
 * The private constructor parses the textual pairs, then widens each top-level conjunction or
 * disjunction pattern into variants with operands swapped or regrouped around a fresh auxiliary
 * atom, so a pattern can still match inside a longer chain. The table is a static map filled by
 * that constructor, which is reached only through getInstance.
 */
package org.pelrenex.goal.core.logic.actl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.Proposition;

public class ACTLRewritePattern {

	/**
	 * Keys are matched by ACTLUnifier, so their atoms act as variables; a later put with an equal
	 * key overwrites the earlier replacement.
	 */
	private static Map<ACTL, ACTL> patterns = new HashMap<ACTL, ACTL>();

	/*
	 * The first is the pattern, and the second is the "resulting"
	 * many-to-one mapping.
	 * 
	 * Note: the second is assumed to be the more simple one.
	 */
	private static String[][] patternPairs = {
		{"AG AG p", "AG p"},
		
		{"AF AF p", "AF p"},
		
		{"A(p U A(p U q))", "A(p U q)"},
		
		{"A(p R A(p R q))", "A(p R q)"},
		
		{"A(A(p U q) U q)", "A(p U q)"},
		
		{"AX p /\\ AX q", "AX(p /\\ q)"},
		
		{"AG p /\\ AG q", "AG(p /\\ q)"},
		
		{"A(p U r) /\\ A(q U r)", "A((p /\\ q) U r)"}
	};
	
	private static ACTLRewritePattern instance = null;
	
	/**
	 * Recursion depth given to the generalizers. With 3, generalizeConjunction builds three nested
	 * levels of variants (3, 2, 1) and generalizeDisjunction four (3 down to 0), since their stop
	 * tests differ.
	 */
	private int depth = 3;
	
	private ACTLRewritePattern() {
		ACTLParser parser = new ACTLParser();
		
		for(String[] st : patternPairs){
			try {
				// A pair where either side fails to parse is printed and left out of the table.
				patterns.put(parser.parse(st[0]), parser.parse(st[1]));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Keys are copied to an array first, because calling putAll on a HashMap while iterating
		// its key set throws ConcurrentModificationException.
		ACTL[] actls = patterns.keySet().toArray(new ACTL[0]);
		for(ACTL pattern : actls){
			ACTL replacement = patterns.get(pattern);
			patterns.putAll(generalize(pattern, replacement));
		}
		
	}
	
	/**
	 * Returns the first of aux1, aux2, ... that is not among the formula's free variables; with
	 * aux1 and aux2 already free it yields aux3.
	 */
	private Proposition getNewProposition(ACTL formula){
		String prefix = "aux";
		int i = 1;
		
		Proposition prop;

		Set<Proposition> props = formula.getFreeVariables();
		
		prop = new Proposition(prefix + i);
		
		while(props.contains(prop)){
			prop = new Proposition(prefix + (++i));
		}
		
		return prop;
	}
	
	private Map<ACTL, ACTL>generalizeConjunction(ACTLAnd pattern, ACTL replacement, int depth){
		Map<ACTL, ACTL> map = new HashMap<ACTL, ACTL>();
		ACTL left, right;
		
		left = pattern.getLeftSubFormula();
		right = pattern.getRightSubFormula();
		
		ACTL aux = new ACTLAtomic(getNewProposition(pattern));
		
		// The plain swap keeps the original replacement, and every regrouped variant below carries
		// the aux conjunct into it; for AX p /\ AX q with aux1, (AX p /\ aux1) /\ AX q maps to
		// AX(p /\ q) /\ aux1.
		map.put(new ACTLAnd(right, left), replacement);
		replacement = new ACTLAnd(replacement, aux);
		
		map.put(new ACTLAnd(new ACTLAnd(left, aux), right), replacement);
		map.put(new ACTLAnd(new ACTLAnd(aux, left), right), replacement);
		map.put(new ACTLAnd(left, new ACTLAnd(right, aux)), replacement);
		map.put(new ACTLAnd(left, new ACTLAnd(aux, right)), replacement);
		
		map.put(new ACTLAnd(new ACTLAnd(right, aux), left), replacement);
		map.put(new ACTLAnd(new ACTLAnd(aux, right), left), replacement);
		map.put(new ACTLAnd(right, new ACTLAnd(left, aux)), replacement);
		map.put(new ACTLAnd(right, new ACTLAnd(aux, left)), replacement);
		
		if(depth > 1){
			// Each variant is widened again, and the next call avoids the aux atoms it already
			// contains, so chains with several extra conjuncts also match.
			ACTL[] actls = map.keySet().toArray(new ACTL[0]);
			for(ACTL pat : actls){
				ACTL rep = map.get(pat);
				map.putAll(generalizeConjunction((ACTLAnd)pat, rep, depth-1));
			}
			
			return map;
		} else {
			return map;
		}
	}

	private Map<ACTL, ACTL>generalizeDisjunction(ACTLOr pattern, ACTL replacement, int depth){
		Map<ACTL, ACTL> map = new HashMap<ACTL, ACTL>();
		ACTL left, right;
		
		left = pattern.getLeftSubFormula();
		right = pattern.getRightSubFormula();
		
		ACTL aux = new ACTLAtomic(getNewProposition(pattern));
		
		// Same scheme as generalizeConjunction, with the aux disjunct carried into the
		// replacement.
		map.put(new ACTLOr(right, left), replacement);
		replacement = new ACTLOr(replacement, aux);
		
		map.put(new ACTLOr(new ACTLOr(left, aux), right), replacement);
		map.put(new ACTLOr(new ACTLOr(aux, left), right), replacement);
		map.put(new ACTLOr(left, new ACTLOr(right, aux)), replacement);
		map.put(new ACTLOr(left, new ACTLOr(aux, right)), replacement);
		
		map.put(new ACTLOr(new ACTLOr(right, aux), left), replacement);
		map.put(new ACTLOr(new ACTLOr(aux, right), left), replacement);
		map.put(new ACTLOr(right, new ACTLOr(left, aux)), replacement);
		map.put(new ACTLOr(right, new ACTLOr(aux, left)), replacement);
		
		if(depth > 0){
			ACTL[] actls = map.keySet().toArray(new ACTL[0]);
			for(ACTL pat : actls){
				ACTL rep = map.get(pat);
				map.putAll(generalizeDisjunction((ACTLOr)pat, rep, depth-1));
			}
			
			return map;
		} else {
			return map;
		}
	}
	
	private Map<ACTL, ACTL>generalize(ACTL pattern, ACTL replacement){
		Map<ACTL, ACTL> map = new HashMap<ACTL, ACTL>();

		// Any other pattern gets no variants and keeps only its parsed pair.
		if(pattern instanceof ACTLAnd){
			ACTLAnd conjunction = (ACTLAnd)pattern;
			map.putAll(generalizeConjunction(conjunction, replacement, depth));
		} else if(pattern instanceof ACTLOr){
			ACTLOr disjunction = (ACTLOr)pattern;
			map.putAll(generalizeDisjunction(disjunction, replacement, depth));
		}
		
		return map;
	}
	
	public Map<ACTL, ACTL> getPatterns(){
		return patterns;
	}
	
	public static ACTLRewritePattern getInstance(){

		if(instance == null){
			instance = new ACTLRewritePattern();
		}
		
		return instance;
		
	}

}
