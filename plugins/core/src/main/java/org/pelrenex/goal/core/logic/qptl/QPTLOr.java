/*
 * Represents a disjunction of two or more sub-formulae at precedence 4, with list handling
 * inherited from QPTLPolyadic.
 */
package org.pelrenex.goal.core.logic.qptl;

import java.util.Collection;

import org.pelrenex.goal.core.logic.ltl.DualMode;

/**
 * Formula composition of '\/'.
 */
public class QPTLOr extends QPTLPolyadic {

	private static final long serialVersionUID = 6734409080137368903L;
	
	/**
	 * The symbol string for this operator
	 */
	public static String OP_STR = "\\/";

	/**
	 * Two-operand shortcut that forwards to the array constructor.
	 */
	public QPTLOr(QPTL f, QPTL g) {
		this(new QPTL[] { f, g });
	}

	/**
	 * Constructor
	 * 
	 * @param fs
	 */
	public QPTLOr(QPTL[] fs) {
		super(fs);
		// The size check runs only when the JVM has assertions enabled.
		assert(fs.length>1);
	}
	
	/**
	 * Constructor
	 * 
	 * @param fs
	 */
	public QPTLOr(Collection<QPTL> fs) {
		super(fs);
		assert(fs.size()>1);
	}
	
	@Override
	public int getPrecedence() {
		return 4;
	}
	
	@Override
	public QPTL pushNegation(DualMode mode) {
		// Applies De Morgan: each disjunct takes the negation, and the results are joined by
		// QPTLAnd in the same order, so ~(a \/ b \/ c) becomes ~a /\ ~b /\ ~c.
		QPTL[] subfs = new QPTL[formulae.size()];
		int i = 0;
		for(QPTL sub: formulae) {
			subfs[i] = sub.pushNegation(mode);
			i++;
		}
		return new QPTLAnd(subfs);
	}
}
