package gartefen.file_handler;

/**
 * The class <code>BAForOREGameFileHandler</code> reads the levels of the
 * games ORE to BA from the data file ba_for_ore.txt.
 * 
 *
 */
public class BAForOREGameFileHandler extends GameFileHandler {

	public BAForOREGameFileHandler() {
		super("ba_for_ore.txt");
	}

	/**
	 * @return the omega-regular expressions, one per level
	 */
	public String[] getOREs() {
		return levels.clone();
	}
}
