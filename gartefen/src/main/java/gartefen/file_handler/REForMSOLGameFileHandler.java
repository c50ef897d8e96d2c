package gartefen.file_handler;

/**
 * The class <code>REForMSOLGameFileHandler</code> reads the levels of the
 * games MSOL to RE from the data file re_for_msol.txt.
 * 
 *
 */
public class REForMSOLGameFileHandler extends GameFileHandler {

	public REForMSOLGameFileHandler() {
		super("re_for_msol.txt");
	}

	/**
	 * @return the MSOL formulas, each in the form "formula.a,b" with the alphabet after the dot, one per level
	 */
	public String[] getFormulas() {
		return levels.clone();
	}
}
