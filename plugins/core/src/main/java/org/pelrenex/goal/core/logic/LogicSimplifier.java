package org.pelrenex.goal.core.logic;

import java.util.List;
import java.util.Objects;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;

/**
 * Simplifies a formula with the registered rewriters of its logic.
 */
public class LogicSimplifier {

	/**
	 * Applies every applicable rewriter that the preferences enable (the
	 * preference key is the rewriter's ID), pass
	 * after pass, until a pass leaves the formula unchanged.
	 */
	public static Logic simplify(Logic formula) {
		List<FormulaRewriter> rewriters = FormulaRewriterRepository.getFormulaRewriters(formula);
		while (true) {
			Logic previous = formula;
			for (FormulaRewriter rewriter : rewriters) {
				String id = FormulaRewriterRepository.getID(rewriter);
				if (id != null && !Preference.getPreferenceAsBoolean(id, true)) {
					continue;
				}
				try {
					formula = rewriter.rewrite(formula);
				} catch (UnsupportedException e) {
					// this rewriter does not handle the formula; the others still run
				}
			}
			if (Objects.equals(previous, formula)) {
				break;
			}
		}
		return formula;
	}
}
