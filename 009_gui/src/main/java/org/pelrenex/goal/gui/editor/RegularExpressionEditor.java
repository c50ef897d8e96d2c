/*
 * Swing editor for plain regular expressions that gives its FormulaEditor base a hint line, three
 * examples and an operator summary without the ω operator. It also stacks an options panel in the
 * optional pane and listens to that panel's single-letter-symbol check box. Each toggle is copied
 * into the edited object's parser properties under REParser.O_SINGLE_LETTER_SYMBOL.
 */
package org.pelrenex.goal.gui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.pelrenex.goal.core.logic.re.EditableRE;
import org.pelrenex.goal.core.logic.re.REParser;
import org.pelrenex.goal.core.logic.re.RegularExpression;
import org.pelrenex.goal.gui.pref.RegularExpressionOptionsPanel;

public class RegularExpressionEditor extends FormulaEditor<RegularExpression>
		implements ActionListener {
	private static final long serialVersionUID = -1079033824152255534L;

	/**
	 * Shared by all instances and built lazily by getExamples on its first call.
	 */
	private static Map<String, String> examples = null;

	private RegularExpressionOptionsPanel panel = null;

	public RegularExpressionEditor(EditableRE holder) {
		super(holder);

		panel = new RegularExpressionOptionsPanel();
		panel.getSingleLetterSymbolBox().addActionListener(this);

		JPanel parent = getOptionalPane();
		// A vertical BoxLayout places the options panel as a column inside the optional pane.
		parent.setLayout(new BoxLayout(parent, BoxLayout.Y_AXIS));
		parent.add(panel);
	}

	@Override
	protected String getHint() {
		return "Enter a regular expression below:";
	}

	@Override
	protected Map<String, String> getExamples() {
		if (examples == null) {
			// LinkedHashMap preserves put order when iterated; keys and values are the same
			// example text.
			examples = new LinkedHashMap<String, String>();
			examples.put("a", "a");
			examples.put("a | b", "a | b");
			examples.put("(a | b)* a", "(a | b)* a");
		}
		return examples;
	}

	@Override
	protected String getDescription() {
		// The numbered examples here match the entries built in getExamples.
		return "Operators: " + " \n" + "  Empty: E" + "  \n" + "  Epsilon: e"
				+ "  \n" + "  Alternation: a | b" + "  \n"
				+ "  Concatenation: a b" + "  \n" + "  Kleene Star: a*" + "  \n"
				+ "  Kleene Cross: a+" + "  \n" + "  Zero or One: a?" + "  \n"
				+ "\n" + "Some examples: " + " \n" + "  1. a" + "  \n"
				+ "  2. a | b" + "  \n" + "  3. (a | b)* a" + "  \n";
	}

	@Override
	public String getSimpleDescription() {
		return "Regular Expression";
	}

	public void actionPerformed(ActionEvent e) {
		// Other event sources are ignored; the property is set to whether the box is now selected.
		if (e.getSource() == panel.getSingleLetterSymbolBox()) {
			getObject().getParser().getProperties().setProperty(
					REParser.O_SINGLE_LETTER_SYMBOL,
					panel.getSingleLetterSymbolBox().isSelected());
		}
	}
}
