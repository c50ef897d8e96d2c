/*
 * Represents a conjunction of two or more QPTL sub formulas kept by QPTLPolyadic. It turns into a
 * disjunction when a negation is pushed inside.
 */
package org.pelrenex.goal.core.logic.qptl;

import java.util.Collection;

import org.pelrenex.goal.core.logic.ltl.DualMode;

public class QPTLAnd extends QPTLPolyadic {

	private static final long serialVersionUID = 3130734927137453768L;

	public static String OP_STR = "/\\";
	
	/*---------------------------------------------------------
	 * Constructors
	 *---------------------------------------------------------*/
	public QPTLAnd(QPTL f, QPTL g) {
		this(new QPTL[] { f, g });
	}

	public QPTLAnd(QPTL[] fs) {
		super(fs);
		// This size check is an assertion, so it runs only when assertions are enabled, and only
		// after the parent constructor has finished.
		assert fs.length > 1;
	}
	
	public QPTLAnd(Collection<QPTL> fs) {
		super(fs);
		assert fs.size() > 1;
	}

	/*---------------------------------------------------------
	 * Overriding methods
	 *---------------------------------------------------------*/
	@Override
	public int getPrecedence() {
		// At precedence 3, QPTL.print leaves an operand of precedence 2 bare. A conjunction of p B
		// q and r therefore prints as p B q, the conjunction symbol, then r.
		return 3;
	}

	@Override
	public QPTL pushNegation(DualMode mode) {
		QPTL[] subfs = new QPTL[formulae.size()];
		
		int i = 0;
		for (QPTL sub : this.getSubformulae()) {
			// Each operand is negated in order with the same mode, and the results are joined by
			// QPTLOr, as in De Morgan's law.
			subfs[i] = sub.pushNegation(mode);
			i++;
		}
		
		return new QPTLOr(subfs);
	}

}
