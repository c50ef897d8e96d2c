package gartefen.games;

import automata.fsa.FiniteStateAutomaton;

import gartefen.file_handler.BAForOREGameFileHandler;
import gartefen.menu.ChooseBAForOREGame;
import gartefen.util.FromGOALConverter;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.logic.ore.ORETranslator;
import org.pelrenex.goal.core.logic.ore.ORExpression;

/**
 * The class <code>GuessBAForOREGame</code> is the main class of
 * the types of game where players are asked to guess a Buchi
 * automaton for an omega-regular expression.
 * 
 *
 */
public class GuessBAForOREGame extends GuessAutomatonGame {

	private static final long serialVersionUID = -5087536911367094402L;

	private ORExpression ore;

	/**
	 * @param ore the omega-regular expression to be converted
	 * @param alphabet the alphabet of the expression
	 * @param level the difficulty level of the game
	 */
	public GuessBAForOREGame(ORExpression ore, String[] alphabet, int level) {
		super(level, alphabet, true);
		this.ore = ore;
	}

	public void createFileHandler() {
		this.fileHandler = new BAForOREGameFileHandler();
	}

	protected void newGame() {
		new ChooseBAForOREGame();
	}

	protected String getTask() {
		return "Give a Buchi automaton for the omega-regular expression: " + ore;
	}

	protected String getGivenName() {
		return "omega-regular expression";
	}

	protected FiniteStateAutomaton createGivenAutomaton() {
		try {
			return FromGOALConverter.convertAutomaton(new ORETranslator().translate(ore));
		} catch (UnsupportedException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
