package gartefen.games;

import automata.fsa.FiniteStateAutomaton;

import gartefen.MSOL.MSOLFormula;
import gartefen.file_handler.DFAForMSOLGameFileHandler;
import gartefen.menu.ChooseDFAForMSOLGame;

/**
 * The class <code>GuessDFAForMSOLGame</code> is the main class of
 * the types of game where players are asked to guess a DFA
 * for an MSOL formula.
 * 
 *
 */
public class GuessDFAForMSOLGame extends GuessAutomatonGame {

	private static final long serialVersionUID = 2479218300766813505L;

	private MSOLFormula formula;

	/**
	 * @param formula the formula to be converted
	 * @param alphabet the alphabet of the formula
	 * @param level the difficulty level of the game
	 */
	public GuessDFAForMSOLGame(MSOLFormula formula, String[] alphabet, int level) {
		super(level, alphabet, false);
		this.formula = formula;
	}

	public void createFileHandler() {
		this.fileHandler = new DFAForMSOLGameFileHandler();
	}

	protected void newGame() {
		new ChooseDFAForMSOLGame();
	}

	protected String getTask() {
		return "Give a DFA for the MSOL formula: " + formula;
	}

	protected String getGivenName() {
		return "MSOL formula";
	}

	protected FiniteStateAutomaton createGivenAutomaton() {
		// The formula is converted over the game's alphabet.
		return formula.toFSA(givenAlphabet);
	}
}
