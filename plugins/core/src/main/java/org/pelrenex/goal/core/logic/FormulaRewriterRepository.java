package org.pelrenex.goal.core.logic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.pelrenex.goal.core.Preference;

/**
 * The rewriters declared as "FormulaRewriter" extensions, each with its ID
 * (the class name), name and description.
 */
public class FormulaRewriterRepository {

	private static Map<String, FormulaRewriter> rewriters = new LinkedHashMap<String, FormulaRewriter>();
	private static Map<FormulaRewriter, String[]> infos = new LinkedHashMap<FormulaRewriter, String[]>();

	/**
	 * Registers a rewriter; it is registered in
	 * {@link org.pelrenex.goal.core.logic.util.FormulaRewriterRepository} as
	 * well, under the same ID. The ID is also the key of the preference that
	 * enables the rewriter, enabled by default.
	 */
	public static void addFormulaRewriter(String id, String name, String description, FormulaRewriter rewriter) {
		FormulaRewriter old = rewriters.put(id, rewriter);
		if (old != null) {
			infos.remove(old);
		}
		infos.put(rewriter, new String[] { id, name, description });
		org.pelrenex.goal.core.logic.util.FormulaRewriterRepository.addFormulaRewriter(id, rewriter);
		Preference.setDefault(id, true);
	}

	public static FormulaRewriter getFormulaRewriter(String id) {
		return rewriters.get(id);
	}

	/**
	 * Returns all registered rewriters applicable to the given formula, in
	 * the order of registration.
	 */
	public static List<FormulaRewriter> getFormulaRewriters(Logic formula) {
		List<FormulaRewriter> list = new ArrayList<FormulaRewriter>();
		for (FormulaRewriter r : rewriters.values()) {
			if (r.isApplicable(formula)) {
				list.add(r);
			}
		}
		return list;
	}

	public static String getID(FormulaRewriter rewriter) {
		String[] info = infos.get(rewriter);
		return info == null ? null : info[0];
	}

	public static String getName(FormulaRewriter rewriter) {
		String[] info = infos.get(rewriter);
		return info == null ? null : info[1];
	}

	public static String getDescription(FormulaRewriter rewriter) {
		String[] info = infos.get(rewriter);
		return info == null ? null : info[2];
	}
}
