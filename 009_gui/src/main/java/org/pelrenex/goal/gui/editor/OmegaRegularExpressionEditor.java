/*
 * Swing editor for ω-regular expressions that gives its FormulaEditor base a hint line, three
 * examples and an operator summary, and stacks an options panel in the optional pane. The
 * constructor registers the editor on the panel's single-letter-symbol check box. Each toggle is
 * copied by actionPerformed into the edited object's parser properties under
 * OREParser.O_SINGLE_LETTER_SYMBOL.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.pelrenex.goal.core.logic.ore.EditableORE;
import org.pelrenex.goal.core.logic.ore.OREParser;
import org.pelrenex.goal.core.logic.ore.ORExpression;
import org.pelrenex.goal.gui.pref.OmegaRegularExpressionOptionsPanel;

public class OmegaRegularExpressionEditor extends FormulaEditor<ORExpression>implements
		ActionListener {
	private static final long serialVersionUID = -1200446052216436572L;

	/**
	 * Static, so every instance shares one map; it stays null until the first getExamples call
	 * builds it.
	 */
	private static Map<String, String> examples = null;

	private OmegaRegularExpressionOptionsPanel panel = null;

	public OmegaRegularExpressionEditor(EditableORE holder) {
		super(holder);

		panel = new OmegaRegularExpressionOptionsPanel();
		panel.getSingleLetterSymbolBox().addActionListener(this);

		JPanel parent = getOptionalPane();
		// A vertical BoxLayout stacks the options panel, and anything added later, top to bottom
		// in the optional pane.
		parent.setLayout(new BoxLayout(parent, BoxLayout.Y_AXIS));
		parent.add(panel);
	}

	@Override
	protected String getHint() {
		return "Enter an \u03C9-regular expression below:";
	}

	@Override
	protected Map<String, String> getExamples() {
		if (examples == null) {
			// LinkedHashMap keeps iteration in insertion order, so the examples come back in the
			// order they are put; each key is also its own value.
			examples = new LinkedHashMap<String, String>();
			examples.put("a { b }", "a { b }");
			examples.put("{ (a | b)* b }", "{ (a | b)* b }");
			examples.put("(a b)* { b a }", "(a b)* { b a }");
		}
		return examples;
	}

	@Override
	protected String getDescription() {
		// Lists the same three examples that getExamples returns, so edits to one should be
		// matched in the other.
		return "Operators: " + " \n" + "  Empty: E" + "  \n" + "  Epsilon: e"
				+ "  \n" + "  Alternation: a | b" + "  \n"
				+ "  Concatenation: a b" + "  \n" + "  Kleene Star: a*" + "  \n"
				+ "  Kleene Cross: a+" + "  \n" + "  Zero or One: a?"
				+ "  \n" + "  \u03c9: { a }" + "  \n" + "\n" + "Some examples: "
				+ " \n" + "  1. a { b }" + "  \n" + "  2. { (a | b)* b }"
				+ "  \n" + "  3. (a b)* { b a }" + "  \n";
	}

	@Override
	public String getSimpleDescription() {
		return "\u03C9-Regular Expression";
	}

	public void actionPerformed(ActionEvent e) {
		// Only events from the single-letter check box are handled, and its current selected state
		// is written as the property value.
		if (e.getSource() == panel.getSingleLetterSymbolBox()) {
			getObject().getParser().getProperties().setProperty(
					OREParser.O_SINGLE_LETTER_SYMBOL,
					panel.getSingleLetterSymbolBox().isSelected());
		}
	}
}
