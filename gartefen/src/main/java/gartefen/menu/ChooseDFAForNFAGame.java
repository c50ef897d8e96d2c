package gartefen.menu;

import automata.fsa.FSAAlphabetRetriever;
import automata.fsa.FiniteStateAutomaton;

import gartefen.file_handler.DFAForNFAGameFileHandler;
import gartefen.games.GuessDFAForNFAGame;
import gartefen.util.AutomatonInputDialog;
import gartefen.util.LevelJButton;

import gui.environment.FrameFactory;

import java.awt.event.ActionEvent;

/**
 * This class is used to create a menu for creating a new games of
 * type NFA to DFA.
 * 
 *
 */
public class ChooseDFAForNFAGame extends ChooseNewGame {
	
	private static final long serialVersionUID = -6954783689118459246L;

	/**
	* Simple constructor to put the menu together and display it.
	*/
	public ChooseDFAForNFAGame() {
		fileHandler = new DFAForNFAGameFileHandler();
		initialize();
	}
	
	/**
	* When an item on the menu is chosen, this method will execute
	*/
	public void actionPerformed(ActionEvent e) {
		int level = ((LevelJButton)e.getSource()).getLevel();
		FiniteStateAutomaton automaton = null;
		String[] alphabet = null;
		
		// Level -1 asks the user for an automaton; otherwise the handler loads the stored one for
		// that level.
		if (level == -1) { // Custom level chosen
			automaton = AutomatonInputDialog.showInputDialog(1);
		} else {
			automaton = ((DFAForNFAGameFileHandler)fileHandler).getAutomaton(level);
		}
		
		// A null automaton from either source aborts, and the menu stays open.
		if(automaton == null) {
			return;
		}
		
		// The alphabet is read from the automaton itself, so it matches the symbols it uses.
		alphabet = new FSAAlphabetRetriever().getAlphabet(automaton);
		GuessDFAForNFAGame game = new GuessDFAForNFAGame(automaton, alphabet, level);
		FrameFactory.createFrame(game);
		
		this.dispose();
	}
}
