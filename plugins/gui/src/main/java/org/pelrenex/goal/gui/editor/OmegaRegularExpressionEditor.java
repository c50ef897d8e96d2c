/*
 * Supplies the ω-regular expression specifics that FormulaEditor displays: a one-line hint, a menu
 * of examples and help text listing the operators. The examples are built on first use and shared
 * by every instance of this editor.
 */
package org.pelrenex.goal.gui.editor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.pelrenex.goal.core.logic.ore.EditableORE;
import org.pelrenex.goal.core.logic.ore.ORExpression;

public class OmegaRegularExpressionEditor extends FormulaEditor<ORExpression> {
	private static final long serialVersionUID = -1200446052216436572L;
	
	/**
	 * Built lazily and static, so it is shared by all instances. LinkedHashMap keeps the examples
	 * in the order they are put. Each key is the shown label and each value is the inserted text;
	 * here the two are equal.
	 */
	private static Map<String, String> examples = null;

	public OmegaRegularExpressionEditor(EditableORE holder) {
		super(holder);
	}

	@Override
	protected String getHint() {
		return "Enter an \u03c9-regular expression below:";
	}

	@Override
	protected Map<String, String> getExamples() {
		if(examples == null) {
			examples = new LinkedHashMap<String, String>();
			examples.put("a { b }", "a { b }");						
			examples.put("{ (a | b)* b }", "{ (a | b)* b }");
			examples.put("(a b)* { b a }", "(a b)* { b a }");
		}
		
		return examples;
	}

	@Override
	protected String getDescription() {
		StringBuilder sb = new StringBuilder();
		
		sb.append("Operators:  \n");
		sb.append("  Empty: E  \n");
		sb.append("  Epsilon: e  \n");
		sb.append("  Alternation: a | b  \n");
		sb.append("  Concatenation: a b  \n");		
		sb.append("  Kleene Star: a*  \n");
		sb.append("  Kleene Cross: a+  \n");
		sb.append("  Zero or One: a?  \n");
		// Braces apply the ω operator (infinite repetition), so example 1, a { b }, reads as one a
		// followed by b repeated forever.
		sb.append("  \u03c9: { a }  \n");
		sb.append("\n");
		sb.append("Some examples:  \n");
		sb.append("  1. a { b }  \n");		
		sb.append("  2. { (a | b)* b }  \n");
		sb.append("  3. (a b)* { b a }  \n");
		
		return sb.toString();
	}


	@Override
	public String getSimpleDescription() {
		return "\u03c9-Regular Expression";
	}
	
}
