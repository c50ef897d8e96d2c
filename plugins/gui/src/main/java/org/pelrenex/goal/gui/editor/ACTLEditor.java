/*
 * Configures the generic formula editor for ACTL formulas by supplying its hint line, a menu of
 * sample formulas and a numbered description listing the same samples.
 */
package org.pelrenex.goal.gui.editor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.pelrenex.goal.core.logic.FormulaHolder;
import org.pelrenex.goal.core.logic.actl.ACTL;
import org.pelrenex.goal.core.logic.actl.ACTLFormula;

public class ACTLEditor extends FormulaEditor<ACTL> {

	private static final long serialVersionUID = -1346118480347645351L;

	/**
	 * Static and built on first use, so all editors share one map; LinkedHashMap keeps the
	 * insertion order of the examples.
	 */
	private static Map<String, String> examples = null;

	public ACTLEditor(ACTLFormula holder) {
		super((FormulaHolder) holder);
	}

	@Override
	protected String getHint() {
		return "Enter an ACTL formula below:";
	}

	@Override
	protected Map<String, String> getExamples() {
		if (examples == null) {
			examples = new LinkedHashMap<String, String>();
			// Each key is the text shown and each value the formula inserted, identical here.
			examples.put("AX p", "AX p");
			examples.put("AF p", "AF p");
			examples.put("AG p", "AG p");
			examples.put("A(p U q)", "A(p U q)");
			examples.put("A(p R q)", "A(p R q)");

			examples.put("AF AG p", "AF AG p");
		}
		return examples;
	}

	@Override
	protected String getDescription() {
		// Repeats the getExamples entries in the same order; update both together.
		StringBuilder desc = new StringBuilder();
		desc.append("Some examples:\n");
		desc.append("  1. AX p\n");
		desc.append("  2. AF p\n");
		desc.append("  3. AG p\n");
		desc.append("  4. A(p U q)\n");
		desc.append("  5. A(p R q)\n");
		desc.append("  6. AF AG p");
		return desc.toString();
	}

	@Override
	public String getSimpleDescription() {
		return "ACTL Formula";
	}

}
