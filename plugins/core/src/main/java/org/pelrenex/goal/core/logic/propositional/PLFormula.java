package org.pelrenex.goal.core.logic.propositional;

import org.pelrenex.goal.core.logic.FormulaHolder;

/**
 * This class is an implementation of the <code>FormulaHolder</code>,
 * in which its associated parser is <code>PLParser</code>.
 *
 */
public class PLFormula extends FormulaHolder<PL> {
	private static final long serialVersionUID = 7781168220604375785L;

	/**
	 * Create a formula holder, which can
	 * hold only an instance (possibly <code>null</code>) of <code>PL</code>.
	 */
	public PLFormula() {
		// Every holder gets its own PLParser, so held text is always read as PL.
		super(new PLParser());
	}
}
