package gartefen.menu;

import gartefen.MSOL.MSOLFormula;
import gartefen.MSOL.MSOLParser;
import gartefen.MSOL.gui.MSOLInputDialog;
import gartefen.file_handler.DFAForMSOLGameFileHandler;
import gartefen.games.GuessDFAForMSOLGame;
import gartefen.util.AlphabetInputDialog;
import gartefen.util.LevelJButton;

import gui.environment.FrameFactory;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * The class <code>ChooseDFAForMSOLGame</code> is used to create
 * a menu for creating a new games of type MSOL to DFA.
 * 
 *
 */
public class ChooseDFAForMSOLGame extends ChooseNewGame {

	private static final long serialVersionUID = 4201675858123601232L;

	/**
	* Simple constructor to put the menu together and display it.
	*/
	public ChooseDFAForMSOLGame() {
		this.fileHandler = new DFAForMSOLGameFileHandler();
		initialize();
	}

	/**
	 * When an item on the menu is chosen, this method will execute
	 */
	public void actionPerformed(ActionEvent e) {
		int level = ((LevelJButton)e.getSource()).getLevel();
		MSOLFormula formula = null;
		String input = "";
		String[] alphabet = null;
		
		if (level == -1) { // Custom level chosen
			formula = MSOLInputDialog.showInputDialog();
			
			if (formula == null) {
				return;
			}
			
			// The alphabet is asked for after the formula. Cancelling either dialog aborts and
			// leaves the menu open.
			alphabet = AlphabetInputDialog.showInputDialog();
			
			if (alphabet == null) {
				return;
			}
		} else {
			// Stored entries have the form "formula.a,b,..."
			String[] formulas = ((DFAForMSOLGameFileHandler)fileHandler).getFormulas();
			// For example, "f.a,b" gives input "f" and alphabet {"a", "b"}. Only the first two
			// dot-separated pieces are used.
			input = formulas[level].split("\\.")[0];
			alphabet = formulas[level].split("\\.")[1].split(",");
			
			try {
				formula = MSOLParser.parse(input);
			} catch (Exception exception) {
				JOptionPane.showMessageDialog(null, "Problem with loading formula. Please contact programmer.");
				return;
			}
		}
		
		// The level is passed through unchanged, and -1 marks a custom game.
		GuessDFAForMSOLGame game = new GuessDFAForMSOLGame(formula, alphabet, level);
		FrameFactory.createFrame(game);
		
		this.dispose();
	}
	
}
