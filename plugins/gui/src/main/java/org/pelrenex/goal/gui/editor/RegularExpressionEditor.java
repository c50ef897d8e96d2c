/*
 * Supplies the regular expression specifics that FormulaEditor displays: a one-line hint, a menu
 * of examples and help text listing the operators. The examples are built on first use and shared
 * by every instance of this editor.
 */
package org.pelrenex.goal.gui.editor;

import java.util.LinkedHashMap;
import java.util.Map;

import org.pelrenex.goal.core.logic.re.EditableRE;
import org.pelrenex.goal.core.logic.re.RegularExpression;

public class RegularExpressionEditor extends FormulaEditor<RegularExpression> {
	private static final long serialVersionUID = -1079033824152255534L;
	
	/**
	 * Built lazily and static, so it is shared by all instances. LinkedHashMap keeps the menu in
	 * insertion order. Each key is the shown label and each value is the inserted text, and here
	 * the two are equal.
	 */
	private static Map<String, String> examples = null;

	public RegularExpressionEditor(EditableRE holder) {
		super(holder);
	}

	@Override
	protected String getHint() {
		return "Enter a regular expression below:";
	}

	@Override
	protected Map<String, String> getExamples() {
		if(examples == null) {
			examples = new LinkedHashMap<String, String>();
			examples.put("a", "a");
			examples.put("a | b", "a | b");
			examples.put("(a | b)* a", "(a | b)* a");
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
		sb.append("\n");
		// These are the same three expressions that getExamples offers, so a change to one list
		// should be mirrored in the other.
		sb.append("Some examples:  \n");
		sb.append("  1. a  \n");		
		sb.append("  2. a | b  \n");
		sb.append("  3. (a | b)* a  \n");
		
		return sb.toString();
	}


	@Override
	public String getSimpleDescription() {
		return "Regular Expression";
	}
	
}
