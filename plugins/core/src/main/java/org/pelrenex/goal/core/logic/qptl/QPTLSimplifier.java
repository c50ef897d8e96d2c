/*
 * Simplifies a QPTL formula bottom-up. Each child is simplified first, the node is rebuilt from
 * the results, and then the first rewrite pattern that unifies with the rebuilt node is applied.
 * Patterns come from the shared QPTLRewritePattern table, fetched at construction. A successful
 * unification yields a substitution from the pattern's propositions to subformulas, and that
 * substitution is applied to the replacement.
 */
package org.pelrenex.goal.core.logic.qptl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.FormulaRewriter;
import org.pelrenex.goal.core.logic.Logic;
import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.UnificationException;

public class QPTLSimplifier implements FormulaRewriter {

	private Map<QPTL, QPTL> map;
	
	public QPTLSimplifier(){
		map = QPTLRewritePattern.getInstance().getPatterns();
	}
	
	@Override
	public boolean isApplicable(Logic formula) {
		return formula instanceof QPTL;
	}
	
	private QPTL rewrite(QPTL formula){
		QPTL ret = formula;
		// The map is a HashMap, so when several patterns match, which one wins depends on its
		// iteration order. Only one rule is applied per node, and its result is not rewritten
		// again.
		for(QPTL pattern : map.keySet()){
			QPTL replacement = map.get(pattern);
			
			try {
				// A failed match throws UnificationException instead of returning, so a normal
				// return means the pattern matched.
				Map<Proposition, QPTL> subst = (new QPTLUnifier()).unify(pattern, formula);

				Loggers.CORE.log(Level.FINE, "Simplify formula: " + formula);
				Loggers.CORE.log(Level.FINE, "Apply rule: " + pattern + " => " + replacement);
				Loggers.CORE.log(Level.FINE, "Subst: " + subst);
				
				// For instance, a pattern a & a unified with (p U q) & (p U q) maps a to p U q,
				// and that subformula is substituted into the replacement.
				ret = replacement.replace(subst);
				
				Loggers.CORE.log(Level.FINE, "Simplified formula: " + ret);
				break;
			} catch (UnificationException e) {
				// pattern does not match; try the next one
			}
		}
		
		return ret;
	}
	
	private QPTL simplify(QPTL expr){
		// Nodes of no listed shape, such as atoms, are returned as they are without trying any
		// pattern.
		QPTL ret = expr;
		if(expr instanceof QPTLUnary){
			QPTLUnary f = (QPTLUnary)expr;
			QPTL sub = simplify(f.getSubFormula());
			ret = rewrite(f.newInstance(sub));
		} else if(expr instanceof QPTLBinary){
			QPTLBinary f = (QPTLBinary)expr;
			QPTL sub1 = simplify(f.getLeftSubFormula());
			QPTL sub2 = simplify(f.getRightSubFormula());
			ret = rewrite(f.newInstance(sub1, sub2));
		} else if(expr instanceof QPTLPolyadic){
			QPTLPolyadic f = (QPTLPolyadic)expr;
			List<QPTL> subs = new ArrayList<QPTL>();
			for(QPTL g : f.getSubformulae()){
				subs.add(simplify(g));
			}
			// Polyadic nodes keep their operand order when rebuilt.
			ret = rewrite(f.newInstance(subs));
		} else if(expr instanceof QPTLQuantification){
			QPTLQuantification f = (QPTLQuantification)expr;
			QPTL sub = simplify(f.getSubFormula());
			ret = rewrite(f.newInstance(f.getQuantification(), sub));
		}
		
		return ret;
	}
	
	@Override
	public QPTL rewrite(Logic formula) throws UnsupportedException {
		if(!isApplicable(formula)){
			throw new UnsupportedException("The formula " + formula + " is not supported.");
		}

		return simplify((QPTL)formula);
	}

}
