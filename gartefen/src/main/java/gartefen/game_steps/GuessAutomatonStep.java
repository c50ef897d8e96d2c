package gartefen.game_steps;

import automata.fsa.FiniteStateAutomaton;

import gartefen.ConversionGame;
import gartefen.ConversionGameStep;
import gartefen.util.AutomatonInputDialog;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A step of the games where the player gives an automaton (DFA or BA): shows
 * the task and takes the automaton as text.
 * 
 *
 */
public class GuessAutomatonStep extends ConversionGameStep {

	private static final long serialVersionUID = -4427795135009624215L;

	private JTextArea inputArea;
	private int type;

	/**
	 * @param game the game
	 * @param task the task shown to the player
	 * @param input the initial input
	 * @param type 0 if the automaton must be deterministic, 1 if not
	 */
	public GuessAutomatonStep(ConversionGame game, String task, String input, int type) {
		super(game);
		this.type = type;
		JTextArea taskArea = new JTextArea(task + "\n" + AutomatonInputDialog.HELP);
		taskArea.setEditable(false);
		add(taskArea, BorderLayout.NORTH);
		inputArea = new JTextArea(input, 6, 30);
		add(new JScrollPane(inputArea), BorderLayout.CENTER);
	}

	public String getInput() {
		return inputArea.getText();
	}

	/**
	 * @return the automaton of the input
	 * @throws IllegalArgumentException if the input is no automaton of the type
	 */
	public FiniteStateAutomaton getAutomaton() {
		return AutomatonInputDialog.parse(getInput(), type);
	}
}
