/*
 * Keeps a static registry of formula rewriters keyed by string id. Callers register a rewriter,
 * then fetch it by id or gather every rewriter whose isApplicable accepts a formula.
 */
package org.pelrenex.goal.core.logic.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.logic.Logic;

public class FormulaRewriterRepository {

	private static Map<String, FormulaRewriter> rewriters = new HashMap<String, FormulaRewriter>();

	public static void addFormulaRewriter(String id, FormulaRewriter rewriter) {
		// A repeated id replaces the earlier rewriter.
		rewriters.put(id, rewriter);
	}

	public static FormulaRewriter getFormulaRewriter(String id) {
		// An unknown id gives null.
		return rewriters.get(id);
	}

	/**
	 * Return all registered rewriters that are applicable to the given
	 * formula.
	 * 
	 */
	public static List<FormulaRewriter> getFormulaRewriters(Logic formula) {
		List<FormulaRewriter> list = new ArrayList<FormulaRewriter>();
		// The result follows HashMap iteration order, not registration order.
		for (FormulaRewriter p : rewriters.values()) {
			if (p.isApplicable(formula)) {
				list.add(p);
			}
		}
		return list;
	}
}
