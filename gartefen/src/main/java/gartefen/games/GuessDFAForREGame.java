package gartefen.games;

import automata.fsa.FiniteStateAutomaton;

import gartefen.file_handler.DFAForREGameFileHandler;
import gartefen.menu.ChooseDFAForREGame;
import gartefen.util.REToDFAConverter;

/**
 * The class <code>GuessDFAForREGame</code> is the main class of
 * the types of game where players are asked to guess a DFA
 * for a regular expression.
 * 
 *
 */
public class GuessDFAForREGame extends GuessAutomatonGame {

	private static final long serialVersionUID = 6611908466263404386L;

	private String regex;

	/**
	 * @param regex the regular expression to be converted
	 * @param alphabet the alphabet of the regular expression
	 * @param level the difficulty level of the game
	 */
	public GuessDFAForREGame(String regex, String[] alphabet, int level) {
		super(level, alphabet, false);
		this.regex = regex;
	}

	public void createFileHandler() {
		this.fileHandler = new DFAForREGameFileHandler();
	}

	protected void newGame() {
		new ChooseDFAForREGame();
	}

	protected String getTask() {
		return "Give a DFA for the regular expression: " + regex;
	}

	protected String getGivenName() {
		return "regular expression";
	}

	protected FiniteStateAutomaton createGivenAutomaton() {
		return REToDFAConverter.convert(regex);
	}
}
