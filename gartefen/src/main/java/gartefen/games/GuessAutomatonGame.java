package gartefen.games;

import automata.fsa.FiniteStateAutomaton;

import gartefen.ConversionGame;
import gartefen.ConversionGameStep;
import gartefen.game_steps.GuessAutomatonStep;
import gartefen.util.Pair;
import gartefen.util.ToGOALConverter;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.fsa.FSA;

/**
 * The class <code>GuessAutomatonGame</code> is the base of the games where
 * players are asked to guess an automaton, a DFA or a Buchi automaton (BA), for
 * a given representation.
 * 
 *
 */
public abstract class GuessAutomatonGame extends ConversionGame {

	private static final long serialVersionUID = 8016245183370516432L;

	/**
	 * True for Buchi automata (infinite words), false for DFAs (finite words).
	 */
	private boolean buchi;

	private FiniteStateAutomaton givenAutomaton;

	public GuessAutomatonGame(int level, String[] alphabet, boolean buchi) {
		super(level, alphabet);
		this.buchi = buchi;
	}

	/**
	 * @return the task shown to the player, with the given representation
	 */
	protected abstract String getTask();

	/**
	 * @return the name of the given representation in the feedback, e.g. "NFA"
	 */
	protected abstract String getGivenName();

	/**
	 * @return the automaton of the given representation
	 */
	protected abstract FiniteStateAutomaton createGivenAutomaton();

	private String getGuessName() {
		return buchi ? "BA" : "DFA";
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isCompareActionApplicable() {
		try {
			((GuessAutomatonStep)getLatestStep()).getAutomaton();
		} catch (IllegalArgumentException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public ConversionGameStep newStep() {
		// Each later step starts from the previous guess.
		String input = "initial: q0\nfinal: \n";
		if (!steps.isEmpty()) {
			input = ((GuessAutomatonStep)getLatestStep()).getInput();
		}
		// A DFA must be deterministic, a BA need not be.
		GuessAutomatonStep step = new GuessAutomatonStep(this, getTask(), input, buchi ? 1 : 0);
		steps.add(step);
		return step;
	}

	/**
	 * @see gartefen.ConversionGame#getFeedback(java.lang.String)
	 */
	protected String getFeedback(String distinguisher) {
		if (distinguisher != null) {
			distinguisher = distinguisher.replace("(", "").replace(")", "");
			if (!result.isContained2()) {
				return distinguisher + " in " + getGuessName() + ", but not in the " + getGivenName();
			}
			return distinguisher + " in " + getGivenName() + ", but not in the " + getGuessName();
		} else {
			return "The two representations are equivalent!";
		}
	}

	/**
	 * The first automaton is used as given FSA and the second one as input FSA.
	 * @see gartefen.ConversionGame#getProperGOALFSAs(gartefen.util.Pair)
	 */
	protected Pair<FSA, FSA> getProperGOALFSAs(Pair<FiniteStateAutomaton, FiniteStateAutomaton> automata) {
		FSA given = ToGOALConverter.convertAutomaton(automata.first, AlphabetType.CLASSICAL, buchi);
		FSA input = ToGOALConverter.convertAutomaton(automata.second, AlphabetType.CLASSICAL, buchi);
		return new Pair<FSA, FSA>(given, input);
	}

	/**
	 * {@inheritDoc}
	 */
	protected Pair<FiniteStateAutomaton, FiniteStateAutomaton> getAutomata() {
		// The given automaton is built once.
		if (givenAutomaton == null) {
			givenAutomaton = createGivenAutomaton();
		}
		FiniteStateAutomaton guess = ((GuessAutomatonStep)getLatestStep()).getAutomaton();
		return new Pair<FiniteStateAutomaton, FiniteStateAutomaton>(givenAutomaton, guess);
	}
}
