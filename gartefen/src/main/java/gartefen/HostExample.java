package gartefen;

import automata.fsa.FSAAlphabetRetriever;
import automata.fsa.FiniteStateAutomaton;

import gartefen.MSOL.MSOLFormula;
import gartefen.MSOL.MSOLParser;
import gartefen.MSOL.gui.MSOLInputDialog;
import gartefen.file_handler.GameFileHandler;
import gartefen.file_handler.REForMSOLGameFileHandler;
import gartefen.file_handler.REForNFAGameFileHandler;
import gartefen.games.GuessREForMSOLGame;
import gartefen.games.GuessREForNFAGame;
import gartefen.menu.ChooseBAForLTLGame;
import gartefen.menu.ChooseBAForOREGame;
import gartefen.menu.ChooseDFAForMSOLGame;
import gartefen.menu.ChooseDFAForNFAGame;
import gartefen.menu.ChooseDFAForREGame;
import gartefen.menu.ChooseNewGame;
import gartefen.util.AlphabetInputDialog;
import gartefen.util.AutomatonInputDialog;
import gartefen.util.LevelJButton;

import gui.environment.FrameFactory;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.function.IntFunction;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Does the host's part (JFLAP's, which is not rebuilt here): a frame whose
 * buttons open the level menus of the seven games.
 * 
 *
 */
public class HostExample {

	public static void main(String[] args) {
		SwingUtilities.invokeLater(HostExample::show);
	}

	private static void show() {
		JFrame frame = new JFrame("Learning games");
		frame.setLayout(new GridLayout(7, 1, 5, 5));
		addButton(frame, "NFA to DFA", () -> new ChooseDFAForNFAGame());
		addButton(frame, "RE to DFA", () -> new ChooseDFAForREGame());
		addButton(frame, "MSOL to DFA", () -> new ChooseDFAForMSOLGame());
		addButton(frame, "ORE to BA", () -> new ChooseBAForOREGame());
		addButton(frame, "LTL to BA", () -> new ChooseBAForLTLGame());
		// JFLAP started these two games from the automaton or formula at hand; here a
		// menu offers the stored levels and one of the player's own.
		REForNFAGameFileHandler nfaLevels = new REForNFAGameFileHandler();
		addButton(frame, "NFA to RE", () -> menu(nfaLevels, level -> {
			FiniteStateAutomaton automaton = level == -1 ? AutomatonInputDialog.showInputDialog(1)
					: nfaLevels.getAutomaton(level);
			if (automaton == null) {
				return null;
			}
			return new GuessREForNFAGame(automaton, new FSAAlphabetRetriever().getAlphabet(automaton), level);
		}));
		REForMSOLGameFileHandler msolLevels = new REForMSOLGameFileHandler();
		addButton(frame, "MSOL to RE", () -> menu(msolLevels, level -> {
			MSOLFormula formula;
			String[] alphabet;
			if (level == -1) {
				formula = MSOLInputDialog.showInputDialog();
				alphabet = formula == null ? null : AlphabetInputDialog.showInputDialog();
				if (alphabet == null) {
					return null;
				}
			} else {
				// Stored entries have the form "formula.a,b"
				String entry = msolLevels.getFormulas()[level];
				try {
					formula = MSOLParser.parse(entry.split("\\.")[0]);
				} catch (Exception exception) {
					JOptionPane.showMessageDialog(null, exception.getMessage());
					return null;
				}
				alphabet = entry.split("\\.")[1].split(",");
			}
			return new GuessREForMSOLGame(formula, alphabet, level);
		}));
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * Opens a level menu whose choice (-1 for the player's own input) the game
	 * maker turns into a game, or into null when the player cancels.
	 */
	private static void menu(GameFileHandler levels, IntFunction<ConversionGame> maker) {
		new ChooseNewGame() {
			private static final long serialVersionUID = 1L;

			{
				fileHandler = levels;
				initialize();
			}

			public void actionPerformed(ActionEvent e) {
				ConversionGame game = maker.apply(((LevelJButton) e.getSource()).getLevel());
				if (game != null) {
					FrameFactory.createFrame(game);
					dispose();
				}
			}
		};
	}

	private static void addButton(JFrame frame, String text, Runnable action) {
		JButton button = new JButton(text);
		button.addActionListener(e -> action.run());
		frame.add(button);
	}
}
