package gartefen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import automata.fsa.FiniteStateAutomaton;

import gartefen.MSOL.MSOLParser;
import gartefen.file_handler.DFAForNFAGameFileHandler;
import gartefen.file_handler.REForNFAGameFileHandler;
import gartefen.games.GuessBAForLTLGame;
import gartefen.games.GuessBAForOREGame;
import gartefen.games.GuessDFAForMSOLGame;
import gartefen.games.GuessDFAForNFAGame;
import gartefen.games.GuessDFAForREGame;
import gartefen.games.GuessREForMSOLGame;
import gartefen.games.GuessREForNFAGame;
import gartefen.menu.AfterGameDialog;

import gui.environment.FrameFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.logic.ltl.LTLParser;
import org.pelrenex.goal.core.logic.ore.OREParser;

/**
 * Plays each game as a player does, on a custom level (-1, kept nowhere): a
 * wrong guess gets a word in one language but not in the other as feedback, a
 * right one ends the stage with the AfterGameDialog.
 */
public class ConversionGameTest {

	private static final String[] AB = {"a", "b"};

	private boolean stageEnded;

	/**
	 * @param feedback the pattern of the feedback to the wrong guess
	 */
	private void play(ConversionGame game, String wrong, String feedback, String right) throws Exception {
		stageEnded = false;
		// Answers the AfterGameDialog with Review, which keeps the game open; closes
		// any other dialog (e.g. an input error), so that the test fails, not hangs.
		Timer review = new Timer(50, e -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof AfterGameDialog && w.isShowing()) {
					stageEnded = true;
					button(w, "Review").doClick();
				} else if (w instanceof Dialog && w.isShowing()) {
					w.dispose();
				}
			}
		});
		review.start();
		JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = FrameFactory.createFrame(game));
		try {
			String got = compare(game, wrong);
			assertTrue(got.matches(feedback), got);
			assertFalse(stageEnded);
			assertEquals("The two representations are equivalent!", compare(game, right));
			assertTrue(stageEnded);
			assertFalse(button(game, "Compare").isEnabled());
		} finally {
			review.stop();
			SwingUtilities.invokeAndWait(frame[0]::dispose);
		}
	}

	/**
	 * Types the guess into the latest step and presses "Compare".
	 * @return the feedback shown in that step
	 */
	private static String compare(ConversionGame game, String guess) throws Exception {
		ConversionGameStep step = game.getLatestStep();
		String[] feedback = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			field(step).setText(guess);
			button(game, "Compare").doClick();
			feedback[0] = ((JLabel) ((BorderLayout) step.getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getText();
		});
		return feedback[0];
	}

	private static JTextComponent field(Container c) {
		JTextComponent last = null;
		for (Component x : c.getComponents()) {
			JTextComponent t = x instanceof JTextComponent ? (JTextComponent) x : x instanceof Container ? field((Container) x) : null;
			if (t != null && t.isEditable()) {
				last = t;
			}
		}
		return last;
	}

	private static AbstractButton button(Container c, String text) {
		for (Component x : c.getComponents()) {
			AbstractButton b = x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()) ? (AbstractButton) x
					: x instanceof Container ? button((Container) x, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	@Test
	public void nfaToDFA() throws Exception {
		// level 1: the words over a, b ending in a; a+ misses e.g. "ba"
		FiniteStateAutomaton nfa = new DFAForNFAGameFileHandler().getAutomaton(0);
		play(new GuessDFAForNFAGame(nfa, AB, -1), "initial: q0\nfinal: q1\nq0 a q1\nq1 a q1",
				"[ab]*b[ab]*a in NFA, but not in the DFA",
				"initial: q0\nfinal: q1\nq0 a q1\nq0 b q0\nq1 a q1\nq1 b q0");
	}

	@Test
	public void reToDFA() throws Exception {
		play(new GuessDFAForREGame("a* b", AB, -1), "initial: q0\nfinal: q1\nq0 b q1",
				"a+b in regular expression, but not in the DFA",
				"initial: q0\nfinal: q1\nq0 a q0\nq0 b q1");
	}

	@Test
	public void msolToDFA() throws Exception {
		// a guess accepting every nonempty word: b+ is too much
		play(new GuessDFAForMSOLGame(MSOLParser.parse("Ex: a(x)"), AB, -1),
				"initial: q0\nfinal: q1\nq0 a q1\nq0 b q1\nq1 a q1\nq1 b q1",
				"b+ in DFA, but not in the MSOL formula",
				"initial: q0\nfinal: q1\nq0 b q0\nq0 a q1\nq1 a q1\nq1 b q1");
	}

	@Test
	public void msolWithImplication() throws Exception {
		// level 5: b at every even position; -> is taken as ~even(x) | b(x), through the core's union
		play(new GuessDFAForMSOLGame(MSOLParser.parse("Ax: even(x) -> b(x)"), AB, -1),
				"initial: q0\nfinal: q0\nq0 a q0\nq0 b q0", "[ab+]*a[ab+]* in DFA, but not in the MSOL formula",
				"initial: q0\nfinal: q0 q1\nq0 a q1\nq0 b q1\nq1 b q0");
	}

	@Test
	public void msolWithUnusedVariable() throws Exception {
		// y occurs nowhere: the same language as Ex: a(x)
		play(new GuessDFAForMSOLGame(MSOLParser.parse("Ex: Ey: a(x)"), AB, -1),
				"initial: q0\nfinal: q1\nq0 a q1\nq0 b q1\nq1 a q1\nq1 b q1",
				"b+ in DFA, but not in the MSOL formula",
				"initial: q0\nfinal: q1\nq0 b q0\nq0 a q1\nq1 a q1\nq1 b q1");
	}

	@Test
	public void oreToBA() throws Exception {
		play(new GuessBAForOREGame(new OREParser().parse("a {b}"), AB, -1), "initial: q0\nfinal: q0\nq0 b q0",
				"b+ \\{ b+ \\} in BA, but not in the omega-regular expression",
				"initial: q0\nfinal: q1\nq0 a q1\nq1 b q1");
	}

	@Test
	public void ltlToBA() throws Exception {
		// each position holds p or q; a p is followed by a q
		play(new GuessBAForLTLGame(new LTLParser().parse("G (p -> X q)"), new String[] {"p", "q"}, -1),
				"initial: q0\nfinal: q0\nq0 p q0", "p+ \\{ p+ \\} in BA, but not in the LTL formula",
				"initial: q0\nfinal: q0 q1\nq0 q q0\nq0 p q1\nq1 q q0");
	}

	@Test
	public void nfaToRE() throws Exception {
		// level 1: a* b
		FiniteStateAutomaton nfa = new REForNFAGameFileHandler().getAutomaton(0);
		play(new GuessREForNFAGame(nfa, AB, -1), "b", "a+b in NFA, but not in the regular expression", "a* b");
	}

	@Test
	public void msolToRE() throws Exception {
		play(new GuessREForMSOLGame(MSOLParser.parse("Ex: a(x)"), AB, -1), "a (a|b)*",
				"b+a[ab]* in MSOL formula, but not in the regular expression", "(a|b)* a (a|b)*");
	}

	@Test
	public void msolWithUnusedSet() throws Exception {
		// X occurs nowhere: an a before the last position
		play(new GuessDFAForMSOLGame(MSOLParser.parse("Ex: Ey: (EX: a(x)) & x<y"), AB, -1),
				"initial: q0\nfinal: q1\nq0 b q0\nq0 a q1\nq1 a q1\nq1 b q1",
				"[ab]*a in DFA, but not in the MSOL formula",
				"initial: q0\nfinal: q2\nq0 b q0\nq0 a q1\nq1 a q2\nq1 b q2\nq2 a q2\nq2 b q2");
	}
}
