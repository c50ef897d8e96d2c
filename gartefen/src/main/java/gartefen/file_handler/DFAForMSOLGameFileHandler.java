package gartefen.file_handler;

/**
 * The class <code>DFAForMSOLGameFileHandler</code> reads the levels of the
 * games MSOL to DFA from the data file dfa_for_msol.txt.
 * 
 *
 */
public class DFAForMSOLGameFileHandler extends GameFileHandler {

	public DFAForMSOLGameFileHandler() {
		super("dfa_for_msol.txt");
	}

	/**
	 * @return the MSOL formulas, each in the form "formula.a,b" with the alphabet after the dot, one per level
	 */
	public String[] getFormulas() {
		return levels.clone();
	}
}
