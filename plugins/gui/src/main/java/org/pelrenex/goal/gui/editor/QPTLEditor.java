/*
 * Supplies the QPTL specifics that FormulaEditor displays: a one-line hint, a menu of example
 * formulas and help text. The examples are built on first use and shared by every instance of this
 * editor.
 */
package org.pelrenex.goal.gui.editor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;

public class QPTLEditor extends FormulaEditor<QPTL> {
	private static final long serialVersionUID = 6945420099004702857L;
	
	/**
	 * Built lazily and static, so it is shared by all instances. The LinkedHashMap keeps menu
	 * order: future-time examples, then past-time examples, then quantified formulas.
	 */
	private static Map<String, String> examples = null;

	public QPTLEditor(QPTLFormula holder) {
		super(holder);
	}

	@Override
	protected String getHint() {
		return "Enter a QPTL (Quantified Propositional Temporal Logic) formula below:";
	}

	@Override
	protected Map<String, String> getExamples() {
		if(examples == null) {
			examples = new LinkedHashMap<String, String>();
			// Each key is the menu label and each value is the inserted formula. In this group
			// they match, except the label "[] <>p", whose value has a space.
			examples.put("() p", "() p");
			examples.put("[] p", "[] p");
			examples.put("<> p", "<> p");
			examples.put("p U q", "p U q");
			examples.put("p W q", "p W q");
			examples.put("<> [] p", "<> [] p");
			examples.put("[] <>p", "[] <> p");
			examples.put("[] (p --> <> q)", "[] (p --> <> q)");		
			examples.put("[] (p --> p W q)", "[] (p --> p W q)");
			examples.put("[]<> p --> []<> q", "[]<> p --> []<> q");
	
			// Past-time counterparts of the operators above: previous, weak previous, always in
			// the past, once in the past, since and back-to.
			examples.put("(-) p", "(-) p");
			examples.put("(~) p", "(~) p");
			examples.put("[-] p", "[-] p");
			examples.put("<-> p", "<-> p");
			examples.put("p S q", "p S q");
			examples.put("p B q", "p B q");
			examples.put("[] ([-] p \\/ [-] q)", "[] ([-] p \\/ [-] q)");
			examples.put("[] (p --> <-> q)", "[] (p --> <-> q)");		
			examples.put("[] (p --> p B q)", "[] (p --> p B q)");
			
			// For the quantified examples, the label adds a quoted name and parenthesized formula,
			// while the value is only the formula. In the Java source, \\/ becomes \/ (or) and /\\
			// becomes /\ (and).
			examples.put("\"Even p\" (E t : t /\\ [] (t <--> () (~ t)) /\\ [] (t --> p))",
					"E t : t /\\ [] (t <--> () (~ t)) /\\ [] (t --> p)");
			
			examples.put("\"p Until q\" (E t : t /\\ [] (t --> q \\/ (p /\\ () t)) /\\ ~ ([] t))",
					"E t : t /\\ [] (t --> q \\/ (p /\\ () t)) /\\ ~ ([] t)");
			
			examples.put("\"p Release q\" (E t : t /\\ [](t --> ((p /\\ q) \\/ (q /\\ () t))))",
					"E t : t /\\ [](t --> ((p /\\ q) \\/ (q /\\ () t)))");
			
			examples.put("\"p Since q\" (E t : t /\\ [-] (t --> q \\/ (p /\\ (-) t)))",
					"E t : t /\\ [-] (t --> q \\/ (p /\\ (-) t))");			
		}
		
		return examples;

	}

	@Override
	protected String getDescription() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("Some examples:\n");
		// Text after // shows equivalent letter syntax: F for <>, G for [], O for <-> and X for
		// ().
		sb.append("  1. <> p // or F p\n");
		sb.append("  2. [] <> p // or G F p or G (F p)\n");
		sb.append("  3. [] (p --> <-> q) // or G (p --> O q) or G (p --> (O q))\n");
		sb.append("  4. [] (~ p \\/ () q) // or G (~ p \\/ X q)) or G (~ p \\/ (X q))\n");
		// Examples 5 and 6 show the existential (E) and universal (A) quantifiers over a
		// proposition t.
		sb.append("  5. E t : t /\\ [] (t <--> () (~ t)) /\\ [] (t --> p)\n");
		sb.append("  6. A t : [] (t \\/ p)");

		return sb.toString();
	}

	@Override
	public String getSimpleDescription() {
		return "QPTL Formula";
	}
	
}
