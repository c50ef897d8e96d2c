package gartefen.menu;

import gartefen.file_handler.DFAForREGameFileHandler;
import gartefen.games.GuessDFAForREGame;
import gartefen.util.LevelJButton;
import gartefen.util.RegexAlphabetRetriever;
import gartefen.util.RegexInputDialog;

import gui.environment.FrameFactory;

import java.awt.event.ActionEvent;

/**
 * The class <code>ChooseDFAForREGame</code> is used to create
 * a menu for creating a new games of type RE to DFA.
 * 
 *
 */ 
public class ChooseDFAForREGame extends ChooseNewGame {

	private static final long serialVersionUID = 1087001107031277478L;
	
	/**
	* Simple constructor to put the menu together and display it.
	*/
	public ChooseDFAForREGame() {
		fileHandler = new DFAForREGameFileHandler();
		initialize();
	}
	
	/**
	* When an item on the menu is chosen, this method will execute
	*/
	public void actionPerformed(ActionEvent e) {
		int level = ((LevelJButton)e.getSource()).getLevel();
		String regex = "";
		
		// Level -1 asks for a custom expression; otherwise level indexes the stored expressions.
		if (level == -1) { // Custom level chosen
			regex = RegexInputDialog.showInputDialog();
			
			if(regex == null) {
				// If the dialog is cancelled, the method returns without starting a game or
				// closing the menu.
				return;
			}
		} else {
			String[] expressions = ((DFAForREGameFileHandler)fileHandler).getRegularExpressions();
			regex = expressions[level];
		}
		
		// The alphabet is read from the expression text itself.
		String[] alphabet = RegexAlphabetRetriever.getAlphabet(regex);
		
		GuessDFAForREGame game = new GuessDFAForREGame(regex, alphabet, level);
		FrameFactory.createFrame(game);
		
		this.dispose();
	}
}
