package gartefen.file_handler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.prefs.Preferences;

/**
 * The class <code>GameFileHandler</code> reads the levels of a type of game
 * from its data file and keeps which levels the player has solved. The levels
 * in a data file are separated by blank lines.
 * 
 *
 */
public abstract class GameFileHandler {

	/**
	 * The text of each level, in the order of the data file.
	 */
	protected String[] levels;

	private Preferences solved;

	/**
	 * @param fileName the name of the data file in gartefen/levels
	 */
	protected GameFileHandler(String fileName) {
		try (InputStream in = GameFileHandler.class.getResourceAsStream("/gartefen/levels/" + fileName)) {
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\r", "");
			levels = text.trim().split("\n\\s*\n");
		} catch (IOException | NullPointerException e) {
			throw new IllegalStateException("The levels of the game cannot be read: " + fileName, e);
		}
		solved = Preferences.userNodeForPackage(GameFileHandler.class).node(fileName);
	}

	/**
	 * @return the number of levels
	 */
	public int getLevelCount() {
		return levels.length;
	}

	/**
	 * Marks the level as solved. The custom level (-1) is not kept.
	 */
	public void setSolved(int level) {
		if (level >= 0) {
			solved.putBoolean(String.valueOf(level), true);
		}
	}

	public boolean isSolved(int level) {
		return solved.getBoolean(String.valueOf(level), false);
	}
}
