/*
 * Parses a regular expression with GOAL, translates it to an automaton and determinizes it. The
 * resulting DFW is then converted into a FiniteStateAutomaton through FromGOALConverter.
 */
package gartefen.util;

import automata.fsa.FiniteStateAutomaton;

import gui.environment.FrameFactory;

import java.util.Arrays;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.Determinization;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.re.REParser;
import org.pelrenex.goal.core.logic.re.RETranslator;
import org.pelrenex.goal.core.logic.re.RegularExpression;

public class REToDFAConverter {

	/**
	 * When parsing or translation fails, this shows the error in a message dialog and returns
	 * null; callers must handle that null.
	 */
	public static FiniteStateAutomaton convert(String input) {
		// Convert from goal DFW to FiniteStateAutomaton
		FSA goal = null;
		try {
			// Construct the GOAL representing the parsed RE
			REParser parser = new REParser();
			RegularExpression re = parser.parse(input);
			RETranslator translator = new RETranslator();
			goal = translator.translate(re);
			// Determinization runs before the copy, so the automaton handed to FromGOALConverter
			// is deterministic.
			goal = Determinization.toDFW(goal);
		} catch(ParseException | UnsupportedException e) {
			// Something went wrong, display error message and return
			JOptionPane.showMessageDialog(null, e.getMessage());
			return null;
		}
		LOGGER.fine("GOAL automaton:\n" + goal);
		LOGGER.fine("GOAL alphabet: " + Arrays.toString(goal.getAlphabet()));

		return FromGOALConverter.convertAutomaton(goal);
	}
	
	public void convertToNewFrame(String re) {
		// convert may return null on bad input, and that null is passed to FrameFactory unchanged.
		FrameFactory.createFrame(convert(re));
	}

	private static final Logger LOGGER = Logger.getLogger("global");
}
