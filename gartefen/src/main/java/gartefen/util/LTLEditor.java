package gartefen.util;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLParser;

public class LTLEditor extends JPanel {

	private static final long serialVersionUID = -8505911053664954227L;

	private JTextArea inputArea;

	/**
	 * This is an editor panel for LTL formulas. The component itself contains an
	 * LTL-Help-Panel and a text area to enter formulas.
	 */
	public LTLEditor() {
		this("");
	}

	/**
	 * Label, text area and help panel are stacked in rows 1 to 3 of a single column. The help
	 * panel gets 0.7 of the extra height and the other two get 0.15 each.
	 */
	public LTLEditor(String initialInput) {
		super(new GridBagLayout());

		JLabel label = new JLabel("Enter your LTL formula below");

		GridBagConstraints c1 = new GridBagConstraints();
		c1.gridy = 1;
		c1.weightx = 1.0;
		c1.weighty = 0.15;
		c1.fill = GridBagConstraints.BOTH;
		super.add(label, c1);

		inputArea = new JTextArea(initialInput);

		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridy = 2;
		c2.weightx = 1.0;
		c2.weighty = 0.15;
		c2.fill = GridBagConstraints.BOTH;
		c2.insets = new Insets(5, 0, 5, 0);
		super.add(inputArea, c2);

		GridBagConstraints c3 = new GridBagConstraints();
		c3.gridy = 3;
		c3.weightx = 1.0;
		c3.weighty = 0.7;
		c3.fill = GridBagConstraints.BOTH;
		super.add(new LTLHelp(), c3);
	}

	public String getInput() {
		return inputArea.getText();
	}
	
	/**
	 * Sets the formula to be displayed to the given string
	 * @param f	The new formula to be displayed
	 */
	public void setFormula(String f) {
		inputArea.setText(f);
	}

	/**
	 * Parses the current text on every call and caches nothing. Throws ParseException on invalid
	 * input.
	 */
	public LTL getLTL() throws ParseException {
		LTLParser parser = new LTLParser();
		return parser.parse(getInput());
	}
}
