package org.pelrenex.goal.core.logic;

/**
 * A rewriter of formulae, loaded by the core plug-in from its
 * "FormulaRewriter" extensions and kept in the
 * {@link FormulaRewriterRepository}.
 */
public interface FormulaRewriter extends org.pelrenex.goal.core.logic.util.FormulaRewriter {
}
