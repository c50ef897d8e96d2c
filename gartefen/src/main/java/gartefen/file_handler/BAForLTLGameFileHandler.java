package gartefen.file_handler;

/**
 * The class <code>BAForLTLGameFileHandler</code> reads the levels of the
 * games LTL to BA from the data file ba_for_ltl.txt.
 * 
 *
 */
public class BAForLTLGameFileHandler extends GameFileHandler {

	public BAForLTLGameFileHandler() {
		super("ba_for_ltl.txt");
	}

	/**
	 * @return the LTL formulas, one per level
	 */
	public String[] getFormulas() {
		return levels.clone();
	}
}
