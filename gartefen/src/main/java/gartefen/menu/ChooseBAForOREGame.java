package gartefen.menu;

import gartefen.file_handler.BAForOREGameFileHandler;
import gartefen.games.GuessBAForOREGame;
import gartefen.util.LevelJButton;
import gartefen.util.OREInputDialog;
import gartefen.util.RegexAlphabetRetriever;

import gui.environment.FrameFactory;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.ore.OREParser;
import org.pelrenex.goal.core.logic.ore.ORExpression;

/**
 * The class <code>ChooseBAForOREGame</code> is used to create
 * a menu for creating a new games of type ORE to BA.
 * 
 *
 */
public class ChooseBAForOREGame extends ChooseNewGame {

	private static final long serialVersionUID = 5774112573356851571L;

	/**
	* Simple constructor to put the menu together and display it.
	*/
	public ChooseBAForOREGame() {
		fileHandler = new BAForOREGameFileHandler();
		initialize();
	}
	
	/**
	* When an item on the menu is chosen, this method will execute
	*/
	public void actionPerformed(ActionEvent e) {
		int level = ((LevelJButton)e.getSource()).getLevel();
		String input = null;
		String[] alphabet = null;
		ORExpression ore = null;
		
		// Level -1 asks for a custom expression; otherwise level indexes the stored list.
		if (level == -1) { // Custom level chosen
			ore = OREInputDialog.showInputDialog();
			
			if(ore == null) {
				return;
			}
		} else {
			try {
				String[] expressions = ((BAForOREGameFileHandler)fileHandler).getOREs();
				input = expressions[level];
				// Only the text before the first dot is parsed. For example, "x.y" parses "x".
				ore = new OREParser().parse(input.split("\\.")[0]);
			} catch (ParseException e1) {
				JOptionPane.showMessageDialog(null, e1.getMessage());
				e1.printStackTrace();
				return;
			}
		}
		
		// The alphabet comes from the parsed expression's string form, so custom and stored inputs
		// are handled the same way.
		alphabet = RegexAlphabetRetriever.getAlphabet(ore.toString());
		
		GuessBAForOREGame game = new GuessBAForOREGame(ore, alphabet, level);
		FrameFactory.createFrame(game);
		
		// Cancelling or a parse error returns early and leaves the menu open.
		this.dispose();
	}
}
