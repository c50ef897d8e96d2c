package gartefen.file_handler;

import automata.fsa.FiniteStateAutomaton;

import gartefen.util.AutomatonInputDialog;

/**
 * The class <code>DFAForNFAGameFileHandler</code> reads the levels of the
 * games NFA to DFA from the data file dfa_for_nfa.txt.
 * 
 *
 */
public class DFAForNFAGameFileHandler extends GameFileHandler {

	public DFAForNFAGameFileHandler() {
		super("dfa_for_nfa.txt");
	}

	/**
	 * @param level the level
	 * @return the automaton of the level
	 */
	public FiniteStateAutomaton getAutomaton(int level) {
		return AutomatonInputDialog.parse(levels[level], 1);
	}
}
