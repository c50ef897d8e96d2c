package gartefen.file_handler;

/**
 * The class <code>DFAForREGameFileHandler</code> reads the levels of the
 * games RE to DFA from the data file dfa_for_re.txt.
 * 
 *
 */
public class DFAForREGameFileHandler extends GameFileHandler {

	public DFAForREGameFileHandler() {
		super("dfa_for_re.txt");
	}

	/**
	 * @return the regular expressions, one per level
	 */
	public String[] getRegularExpressions() {
		return levels.clone();
	}
}
