package gartefen.game_steps;

import gartefen.ConversionGameStep;
import gartefen.games.GuessREForNFAGame;

import java.awt.BorderLayout;

import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A step of the game NFA to RE: shows the NFA and takes a regular expression.
 * 
 *
 */
public class GuessREForNFAStep extends ConversionGameStep {

	private static final long serialVersionUID = -1753008413432640361L;

	private JTextField inputField;

	/**
	 * @param game the game
	 * @param regex the initial input
	 */
	public GuessREForNFAStep(GuessREForNFAGame game, String regex) {
		super(game);
		JTextArea task = new JTextArea("Give a regular expression for the NFA:\n" + game.getNFA());
		task.setEditable(false);
		add(task, BorderLayout.NORTH);
		inputField = new JTextField(regex);
		add(inputField, BorderLayout.CENTER);
	}

	public String getInput() {
		return inputField.getText();
	}
}
