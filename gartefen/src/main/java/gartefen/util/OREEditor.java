package gartefen.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JPanel;

import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.ore.EditableORE;
import org.pelrenex.goal.core.logic.ore.OREParser;
import org.pelrenex.goal.core.logic.ore.ORExpression;
import org.pelrenex.goal.gui.editor.OmegaRegularExpressionEditor;

public class OREEditor extends JPanel {

	private static final long serialVersionUID = -662263224350234651L;

	private OmegaRegularExpressionEditor editor;

	/**
	 * Constructs an ORE editor with the argument as initial input
	 * @param initialInput	The initial input
	 */
	public OREEditor(String initialInput) {
		EditableORE ore = new EditableORE();
		ore.setFormulaString(initialInput);
		editor = new OmegaRegularExpressionEditor(ore);
		this.add(editor);
	}

	/**
	 * @return The ORExpression represented by this editor
	 * @throws ParseException If the input is not a proper ORE
	 */
	public ORExpression getORE() throws ParseException {
		// Reject an omega construction that is followed by anything but an alternation
		String input = getInput().replaceAll("\\s", "");
		// After whitespace is stripped, every "}" must be last or followed by "|". For example
		// "x}|y" passes and "x}y" is rejected.
		Pattern pattern = Pattern.compile("}[^|]");
		Matcher matcher = pattern.matcher(input);
		if(matcher.find())
			throw new ParseException("You can't use the omega construction like that.");
		// The unstripped input is parsed. Stripping whitespace was only for the check above.
		return new OREParser().parse(getInput());
	}

	/**
	 * Constructs an ORE editor with an empty initial input
	 */
	public OREEditor() {
		this("");
	}

	/**
	 * @return The input of this editor
	 */
	public String getInput() {
		return editor.getFormulaField().getText();
	}
}
