/*
 * Simplifies an LTL formula bottom-up by pattern rewriting. The public rewrite checks that the
 * input is LTL, simplify rebuilds each unary or binary node from its already simplified children,
 * and the private rewrite tries the rule patterns against the rebuilt node. The first pattern that
 * unifies is replaced by its right-hand side under the found substitution. At most one rule fires
 * per node, and its result is not simplified again.
 */
package org.pelrenex.goal.core.logic.ltl;

import java.util.Map;
import java.util.logging.Level;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.FormulaRewriter;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;

public class LTLSimplifier implements FormulaRewriter {
	
	/**
	 * Maps each pattern to its replacement; the map's key order decides which rule wins when
	 * several match.
	 */
	private Map<LTL,LTL> map;
	
	public LTLSimplifier() {
		map = LTLRewritePattern.getInstance().getPatterns();
	}

	@Override
	public boolean isApplicable(Logic formula) {
		return formula instanceof LTL;
	}
	
	private LTL rewrite(LTL formula) {
		LTL ret = formula;
		for(LTL pattern : map.keySet()) {
			LTL replacement = map.get(pattern);
			try {
				LTLUnifier unifier = new LTLUnifier();
				
				Map<Proposition,LTL> subst = unifier.unify(pattern, formula);
				
				Loggers.CORE.log(Level.FINE, "Simplify formula: " + formula);
				Loggers.CORE.log(Level.FINE, "Apply rule: " + pattern + " => " + replacement);
				Loggers.CORE.log(Level.FINE, "Subst: " + subst);
				
				ret = replacement.substitute(subst);
				
				Loggers.CORE.log(Level.FINE, "Simplified formula: " + ret);
				
				break;
			} catch (UnificationException e) {
				// pattern does not match, try the next one
			}
		}
		return ret;
	}
	
	private LTL simplify(LTL expr) {
		LTL ret = expr;
		// Nodes of none of the listed kinds, such as atoms, come back unchanged with no rule tried
		// on them.
		if(expr instanceof LTLUnary) {
			LTLUnary f = (LTLUnary) expr;
			LTL sub = simplify(f.getSubFormula());			
			ret = rewrite(f.newInstance(sub));
		}
		else if(expr instanceof LTLPolyadic) {
			LTLPolyadic f = (LTLPolyadic) expr;
			LTL sub1 = simplify(f.getLeftSubFormula());
			LTL sub2 = simplify(f.getRightSubFormula());
			ret = rewrite(f.newInstance(sub1, sub2));
		}
		else if(expr instanceof LTLBinary) {
			LTLBinary f = (LTLBinary) expr;
			LTL sub1 = simplify(f.getLeftSubFormula());
			LTL sub2 = simplify(f.getRightSubFormula());	
			ret = rewrite(f.newInstance(sub1, sub2));
		}
		return ret;
	}

	@Override
	public LTL rewrite(Logic formula) throws UnsupportedException {
		
		if( !isApplicable(formula)) {
			throw new UnsupportedException("The formula " + formula + " is not supported.");
		}

		return simplify( (LTL)formula );
	}

}
