package org.pelrenex.goal.core.logic.util;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.Logic;

public interface FormulaRewriter {

	/**
	 * FormulaRewriterRepository calls this to choose which registered rewriters to offer for a
	 * formula.
	 */
	public boolean isApplicable(Logic formula);

	/**
	 * Rewrite a formula to another formula.
	 * 
	 * @param formula
	 *            formula to be rewritten
	 * @return rewritten formula
	 * @throws UnsupportedException
	 *             if formula is not supported by this rewriter
	 */
	public Logic rewrite(Logic formula) throws UnsupportedException;

}
