package gartefen.util;

import javax.swing.JButton;

/**
 * A button that starts a level of a game. Level -1 is the custom level.
 * 
 *
 */
public class LevelJButton extends JButton {

	private static final long serialVersionUID = -2403592174523412457L;

	private int level;

	public LevelJButton(String text, int level) {
		super(text);
		this.level = level;
	}

	public int getLevel() {
		return level;
	}
}
