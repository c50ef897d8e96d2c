package gartefen.menu;

import gartefen.file_handler.BAForLTLGameFileHandler;
import gartefen.games.GuessBAForLTLGame;
import gartefen.util.LTLAtomicPropositionsRetriever;
import gartefen.util.LTLInputDialog;
import gartefen.util.LevelJButton;

import gui.environment.FrameFactory;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import org.pelrenex.goal.core.logic.ParseException;
import org.pelrenex.goal.core.logic.ltl.LTL;
import org.pelrenex.goal.core.logic.ltl.LTLParser;

/**
 * The class <code>ChooseBAForLTLGame</code> is used to create
 * a menu for creating a new games of type LTL to BA.
 * 
 *
 */
public class ChooseBAForLTLGame extends ChooseNewGame {

	private static final long serialVersionUID = -725982107096546200L;

	/**
	* Simple constructor to put the menu together and display it.
	*/
	public ChooseBAForLTLGame() {
		fileHandler = new BAForLTLGameFileHandler();
		initialize();
	}
	
	/**
	* When an item on the menu is chosen, this method will execute
	*/
	public void actionPerformed(ActionEvent e) {
		int level = ((LevelJButton)e.getSource()).getLevel();
		String input = null;
		String[] alphabet = null;
		LTL ltl = null;
		
		// Level -1 means a custom formula. Any other level indexes the stored formulas.
		if (level == -1) { // Custom level chosen
			ltl = LTLInputDialog.showInputDialog();
			
			if (ltl == null) {
				// If the input dialog is cancelled, the method returns and the menu stays open.
				return;
			}
				
		} else {
			try {
				String[] formulas = ((BAForLTLGameFileHandler)fileHandler).getFormulas();
				input = formulas[level];
				
				ltl = new LTLParser().parse(input);
			} catch (ParseException e1) {
				JOptionPane.showMessageDialog(null, e1.getMessage());
				e1.printStackTrace();
				// After a parse failure the error is shown and no game starts.
				return;
			}
		}

		// The game alphabet is exactly the formula's atomic propositions.
		alphabet = LTLAtomicPropositionsRetriever.getAtomicPropositions(ltl);
		
		GuessBAForLTLGame game = new GuessBAForLTLGame(ltl, alphabet, level);
		FrameFactory.createFrame(game);
		
		// The menu closes only after the game frame has been created.
		this.dispose();
	}
}
