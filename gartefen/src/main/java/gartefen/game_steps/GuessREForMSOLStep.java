package gartefen.game_steps;

import gartefen.ConversionGameStep;
import gartefen.games.GuessREForMSOLGame;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.re.REParser;
import org.pelrenex.goal.core.logic.re.RegularExpression;

/**
 * A step of the game MSOL to RE: shows the formula and takes a regular
 * expression.
 * 
 *
 */
public class GuessREForMSOLStep extends ConversionGameStep {

	private static final long serialVersionUID = 5230781893400166902L;

	private JTextField inputField;

	/**
	 * @param game the game
	 * @param regex the initial input
	 */
	public GuessREForMSOLStep(GuessREForMSOLGame game, String regex) {
		super(game);
		add(new JLabel("Give a regular expression for the MSOL formula: " + game.getFormula()), BorderLayout.NORTH);
		inputField = new JTextField(regex);
		add(inputField, BorderLayout.CENTER);
	}

	public String getInput() {
		return inputField.getText();
	}

	/**
	 * @return the parsed input
	 * @throws ParseException if the input is no regular expression
	 */
	public RegularExpression getRegex() throws ParseException {
		return new REParser().parse(getInput());
	}
}
