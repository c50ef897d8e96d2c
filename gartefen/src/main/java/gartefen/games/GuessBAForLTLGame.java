package gartefen.games;

import automata.fsa.FiniteStateAutomaton;

import gartefen.file_handler.BAForLTLGameFileHandler;
import gartefen.menu.ChooseBAForLTLGame;
import gartefen.util.FromGOALConverter;
import gartefen.util.LTL2ClassicalNBW;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.logic.Proposition;
import org.pelrenex.goal.core.logic.ltl.LTL;

/**
 * The class <code>GuessBAForLTLGame</code> is the main class of
 * the types of game where players are asked to guess a Buchi
 * automaton for an LTL formula. Each position of a word holds
 * exactly one atomic proposition.
 * 
 *
 */
public class GuessBAForLTLGame extends GuessAutomatonGame {

	private static final long serialVersionUID = 1204876313350296867L;

	private LTL ltl;

	/**
	 * @param ltl the formula to be converted
	 * @param alphabet the atomic propositions of the formula
	 * @param level the difficulty level of the game
	 */
	public GuessBAForLTLGame(LTL ltl, String[] alphabet, int level) {
		super(level, alphabet, true);
		this.ltl = ltl;
	}

	public void createFileHandler() {
		this.fileHandler = new BAForLTLGameFileHandler();
	}

	protected void newGame() {
		new ChooseBAForLTLGame();
	}

	protected String getTask() {
		return "Give a Buchi automaton for the LTL formula: " + ltl;
	}

	protected String getGivenName() {
		return "LTL formula";
	}

	protected FiniteStateAutomaton createGivenAutomaton() {
		List<Proposition> propositions = new ArrayList<Proposition>();
		for (String p : givenAlphabet) {
			propositions.add(new Proposition(p));
		}
		return FromGOALConverter.convertAutomaton(LTL2ClassicalNBW.convert(ltl, propositions));
	}
}
