package gartefen.util;

import javax.swing.JOptionPane;

/**
 * A dialog for alphabet input
 * 
 *
 */
public class AlphabetInputDialog {

	/**
	 * Shows an input dialog and queries the user for the symbols of an alphabet,
	 * separated by commas, e.g. "a,b".
	 * 
	 * @return The symbols the user entered, or null on Cancel or empty input
	 */
	public static String[] showInputDialog() {
		String input = JOptionPane.showInputDialog(null, "Enter the alphabet, separated by commas (e.g. a,b)");
		if (input == null || input.trim().isEmpty()) {
			return null;
		}
		return input.replaceAll("\\s", "").split(",");
	}
}
