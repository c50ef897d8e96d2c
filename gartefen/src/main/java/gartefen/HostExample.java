package gartefen;

import automata.fsa.FSAAlphabetRetriever;
import automata.fsa.FiniteStateAutomaton;

import gartefen.MSOL.MSOLFormula;
import gartefen.MSOL.MSOLParser;
import gartefen.file_handler.REForMSOLGameFileHandler;
import gartefen.file_handler.REForNFAGameFileHandler;
import gartefen.games.GuessREForMSOLGame;
import gartefen.games.GuessREForNFAGame;
import gartefen.menu.ChooseBAForLTLGame;
import gartefen.menu.ChooseBAForOREGame;
import gartefen.menu.ChooseDFAForMSOLGame;
import gartefen.menu.ChooseDFAForNFAGame;
import gartefen.menu.ChooseDFAForREGame;

import gui.environment.FrameFactory;

import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Does the host's part (JFLAP's, which is not rebuilt here): a frame whose
 * buttons open the five game menus and start the first level of the two games
 * that have no menu.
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
		addButton(frame, "NFA to RE", () -> {
			FiniteStateAutomaton automaton = new REForNFAGameFileHandler().getAutomaton(0);
			String[] alphabet = new FSAAlphabetRetriever().getAlphabet(automaton);
			FrameFactory.createFrame(new GuessREForNFAGame(automaton, alphabet, 0));
		});
		addButton(frame, "MSOL to RE", () -> {
			// Stored entries have the form "formula.a,b"
			String level = new REForMSOLGameFileHandler().getFormulas()[0];
			try {
				MSOLFormula formula = MSOLParser.parse(level.split("\\.")[0]);
				FrameFactory.createFrame(new GuessREForMSOLGame(formula, level.split("\\.")[1].split(","), 0));
			} catch (Exception exception) {
				JOptionPane.showMessageDialog(null, exception.getMessage());
			}
		});
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	private static void addButton(JFrame frame, String text, Runnable action) {
		JButton button = new JButton(text);
		button.addActionListener(e -> action.run());
		frame.add(button);
	}
}
