package gartefen.menu;

import gartefen.file_handler.GameFileHandler;
import gartefen.util.LevelJButton;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * The class <code>ChooseNewGame</code> is the menu for choosing a level of a
 * type of game. Subclasses set the file handler of their game, call
 * {@link #initialize()} and start the game in <code>actionPerformed</code>.
 * 
 *
 */
public abstract class ChooseNewGame extends JFrame implements ActionListener {

	private static final long serialVersionUID = -1385004616347766581L;

	/**
	 * The file handler holding the levels of the game.
	 */
	protected GameFileHandler fileHandler;

	/**
	* Puts the menu together, one button per level and one for a custom level (-1),
	* and displays it.
	*/
	protected void initialize() {
		setTitle("Choose a level");
		Container c = getContentPane();
		int count = fileHandler.getLevelCount();
		c.setLayout(new GridLayout(count + 1, 1, 5, 5));
		for (int level = 0; level < count; level++) {
			// Solved levels are marked.
			String text = "Level " + (level + 1) + (fileHandler.isSolved(level) ? " (solved)" : "");
			LevelJButton button = new LevelJButton(text, level);
			button.addActionListener(this);
			c.add(button);
		}
		LevelJButton custom = new LevelJButton("Custom", -1);
		custom.addActionListener(this);
		c.add(custom);

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
