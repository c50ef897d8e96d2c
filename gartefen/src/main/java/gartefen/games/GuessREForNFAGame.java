package gartefen.games;

import automata.fsa.FiniteStateAutomaton;

import gartefen.ConversionGame;
import gartefen.ConversionGameStep;
import gartefen.file_handler.REForNFAGameFileHandler;
import gartefen.game_steps.GuessREForNFAStep;
import gartefen.util.Pair;
import gartefen.util.REToDFAConverter;
import gartefen.util.ToGOALConverter;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.re.REParser;
import org.pelrenex.goal.core.logic.re.RegularExpression;

/**
 * The class <code>GuessREForNFAGame</code> is the main class of
 * the types of game where players are asked to guess the regular
 * expression representation of NFA. Methods implemented here
 * define how to show the results and menu items.
 * 
 *
 */
public class GuessREForNFAGame extends ConversionGame {

	private static final long serialVersionUID = 310640923776230162L;

	private FiniteStateAutomaton givenNFA;
	
	/**
	 * Constructs a new <code>GuessREForNFAGame</code> with
	 * given NFA and the difficulty level. 
	 * @param automaton the NFA to be converted 
	 * @param level the difficulty level of the game
	 */
	public GuessREForNFAGame(FiniteStateAutomaton automaton, String[] alphabet, int level) {
		super(level, alphabet);
		this.givenNFA = automaton;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isCompareActionApplicable() {
		try {
			// This call only checks that the input parses; the result is unused. Failures are
			// printed and shown in a dialog, and the comparison is refused.
			getRE();
		} catch (ParseException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		}
		return true;
	}

	/**
	 * An auxiliary method to parse the regular expression in the latest step.
	 * @return the parsed regular expression
	 * @throws ParseException if the input cannot be parsed
	 */
	public RegularExpression getRE() throws ParseException {
	    // This reads the latest step, so it reflects the most recent guess. A ParseException is
	    // passed on to the caller.
	    String toParse = ((GuessREForNFAStep)getLatestStep()).getInput();
	    REParser parser = new REParser();
	    return parser.parse(toParse);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public ConversionGameStep newStep() {
		// The first step starts empty. Each later step starts from the previous guess.
		String regex = "";
		if (!steps.isEmpty()) {
			regex = ((GuessREForNFAStep)getLatestStep()).getInput();
		}
		GuessREForNFAStep step = new GuessREForNFAStep(this, regex);
		steps.add(step);
		return step;
	}

	public FiniteStateAutomaton getNFA() {
		return givenNFA;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void createFileHandler() {
		this.fileHandler = new REForNFAGameFileHandler();
	}
	
	/**
	 * @see gartefen.ConversionGame#getFeedback(java.lang.String)
	 */
	protected String getFeedback(String distinguisher) {
		
		if (distinguisher != null) {
			// Parentheses are removed from the distinguishing word before display.
			distinguisher = distinguisher.replace("(", "").replace(")", "");
			String feedback = null;
			// If neither flag is false, feedback stays null and null is returned.
			if(!result.isContained2()) {
				feedback = (distinguisher + " in regular expression, but not in the NFA");
			} else if (!result.isContained1()) {
				feedback = (distinguisher + " in NFA, but not in the regular expression");
			}
			return feedback;
		} else {
			return "The two representations are equivalent!";
		}
	}
	
	/**
	 * Converts method input automata pair to GOAL's FSA pair.
	 * The first automaton is used as given FSA and the second one is used as
	 * input FSA.
	 * @see gartefen.ConversionGame#getProperGOALFSAs(gartefen.util.Pair)
	 */
	protected Pair<FSA, FSA> getProperGOALFSAs(Pair<FiniteStateAutomaton, FiniteStateAutomaton> automata1) {
		FSA given = ToGOALConverter.convertAutomaton(automata1.first, AlphabetType.CLASSICAL, false);
		FSA input = ToGOALConverter.convertAutomaton(automata1.second, AlphabetType.CLASSICAL, false);
		
		return new Pair<FSA, FSA>(given, input);
	}

	/**
	 * {@inheritDoc}
	 */
	protected Pair<FiniteStateAutomaton, FiniteStateAutomaton> getAutomata() {
		GuessREForNFAStep step = (GuessREForNFAStep)getLatestStep();
		FiniteStateAutomaton regexDFA = REToDFAConverter.convert(step.getInput());
		
		// The given NFA goes first and the regex DFA second. This order fixes which is treated as
		// given in getProperGOALFSAs and which side each feedback message names.
		return new Pair<FiniteStateAutomaton, FiniteStateAutomaton>(givenNFA, regexDFA);
	}
}
