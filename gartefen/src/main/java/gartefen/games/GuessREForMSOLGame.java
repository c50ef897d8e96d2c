package gartefen.games;

import automata.fsa.FiniteStateAutomaton;

import gartefen.ConversionGame;
import gartefen.ConversionGameStep;
import gartefen.MSOL.MSOLFormula;
import gartefen.file_handler.REForMSOLGameFileHandler;
import gartefen.game_steps.GuessREForMSOLStep;
import gartefen.util.Pair;
import gartefen.util.REToDFAConverter;
import gartefen.util.ToGOALConverter;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ParseException;

/**
 * The class <code>GuessREForMSOLGame</code> is the main class of
 * the types of game where players are asked to guess the regular
 * expression representation of MSOL formula. Methods implemented here
 * define how to show the results and menu items.
 * 
 *
 */
public class GuessREForMSOLGame extends ConversionGame {

	private static final long serialVersionUID = -3205697248205444311L;

	private MSOLFormula formula;
	
	/**
	 * Constructs a new <code>GuessREForMSOLGame</code> with
	 * given formula and the difficulty level. 
	 * @param formula the formula to be converted 
	 * @param level the difficulty level of the game
	 */
	public GuessREForMSOLGame(MSOLFormula formula, String[] alphabet, int level) {
		super(level, alphabet);
		this.formula = formula;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isCompareActionApplicable() {
		// Parsing is the only check here and the parsed value is discarded. A ParseException shows
		// its message and blocks the comparison.
		try {
			((GuessREForMSOLStep)getLatestStep()).getRegex();
		} catch (ParseException e) {
			JOptionPane.showMessageDialog(null, e.getMessage());
			return false;
		}
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void createFileHandler() {
		this.fileHandler = new REForMSOLGameFileHandler();
	}
		
	/**
	 * {@inheritDoc}
	 */
	public ConversionGameStep newStep() {
		// The first step starts with an empty expression. Later steps copy the latest input, so
		// the player edits the previous guess instead of retyping it.
		String regex = "";
		if (!steps.isEmpty()) {
			regex = ((GuessREForMSOLStep)getLatestStep()).getInput();
		}
		GuessREForMSOLStep step = new GuessREForMSOLStep(this, regex);
		steps.add(step);
		return step;
	}

	public String getFormula() {
		return formula.toString();
	}
	
	/**
	 * @see gartefen.ConversionGame#getFeedback(java.lang.String)
	 */
	protected String getFeedback(String distinguisher) {
		
		// A null distinguisher means no word separates the two languages.
		if (distinguisher != null) {
			// Parentheses are stripped from the distinguishing word before it is shown.
			distinguisher = distinguisher.replace("(", "").replace(")", "");
			String feedback = null;
			// If both containment flags hold, feedback stays null and null is returned.
			if(!result.isContained2()) {
				feedback = (distinguisher + " in regular expression, but not in the MSOL formula");
			} else if (!result.isContained1()) {
				feedback = (distinguisher + " in MSOL formula, but not in the regular expression");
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
		GuessREForMSOLStep step = (GuessREForMSOLStep)getLatestStep();
		FiniteStateAutomaton regexDFA = REToDFAConverter.convert(step.getInput());
		// The formula is converted over the game's alphabet, not over symbols read from the regex.
		FiniteStateAutomaton logicDFA = formula.toFSA(givenAlphabet);
		
		// The formula automaton goes first and the regex automaton second. getProperGOALFSAs
		// treats them as given and input in this order, and the feedback wording assumes it.
		return new Pair<FiniteStateAutomaton, FiniteStateAutomaton>(logicDFA, regexDFA);
	}
}
