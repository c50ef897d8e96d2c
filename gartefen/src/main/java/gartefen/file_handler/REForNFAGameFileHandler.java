package gartefen.file_handler;

import automata.fsa.FiniteStateAutomaton;

import gartefen.util.AutomatonInputDialog;

/**
 * The class <code>REForNFAGameFileHandler</code> reads the levels of the
 * games NFA to RE from the data file re_for_nfa.txt.
 * 
 *
 */
public class REForNFAGameFileHandler extends GameFileHandler {

	public REForNFAGameFileHandler() {
		super("re_for_nfa.txt");
	}

	/**
	 * @param level the level
	 * @return the automaton of the level
	 */
	public FiniteStateAutomaton getAutomaton(int level) {
		return AutomatonInputDialog.parse(levels[level], 1);
	}
}
