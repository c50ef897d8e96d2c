package gartefen.games;

import automata.fsa.FiniteStateAutomaton;

import gartefen.file_handler.DFAForNFAGameFileHandler;
import gartefen.menu.ChooseDFAForNFAGame;

/**
 * The class <code>GuessDFAForNFAGame</code> is the main class of
 * the types of game where players are asked to guess a DFA
 * for an NFA.
 * 
 *
 */
public class GuessDFAForNFAGame extends GuessAutomatonGame {

	private static final long serialVersionUID = -2717327541880361484L;

	private FiniteStateAutomaton givenNFA;

	/**
	 * @param automaton the NFA to be converted
	 * @param alphabet the alphabet of the NFA
	 * @param level the difficulty level of the game
	 */
	public GuessDFAForNFAGame(FiniteStateAutomaton automaton, String[] alphabet, int level) {
		super(level, alphabet, false);
		this.givenNFA = automaton;
	}

	public void createFileHandler() {
		this.fileHandler = new DFAForNFAGameFileHandler();
	}

	protected void newGame() {
		new ChooseDFAForNFAGame();
	}

	protected String getTask() {
		return "Give a DFA for the NFA:\n" + givenNFA;
	}

	protected String getGivenName() {
		return "NFA";
	}

	protected FiniteStateAutomaton createGivenAutomaton() {
		return givenNFA;
	}
}
