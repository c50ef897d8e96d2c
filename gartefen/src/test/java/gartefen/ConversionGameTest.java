package gartefen;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import automata.fsa.FiniteStateAutomaton;

import gartefen.file_handler.DFAForNFAGameFileHandler;
import gartefen.game_steps.GuessAutomatonStep;
import gartefen.games.GuessDFAForNFAGame;

import org.junit.jupiter.api.Test;

/**
 * Plays level 1 of the game NFA to DFA, whose NFA accepts the words over a, b ending in a.
 */
public class ConversionGameTest {

	private String guess(GuessDFAForNFAGame game, String dfa) {
		game.steps.add(new GuessAutomatonStep(game, "", dfa, 0));
		return game.compare();
	}

	@Test
	public void rightDFAEndsStageWrongOneGivesWord() {
		FiniteStateAutomaton nfa = new DFAForNFAGameFileHandler().getAutomaton(0);
		GuessDFAForNFAGame game = new GuessDFAForNFAGame(nfa, new String[] {"a", "b"}, -1);

		// a+ misses the words with a b that end in a, e.g. "ba"
		String feedback = guess(game, "initial: q0\nfinal: q1\nq0 a q1\nq1 a q1");
		assertTrue(feedback.matches("[ab]*b[ab]*a in NFA, but not in the DFA"), feedback);
		assertFalse(game.result.isEquivalent());

		guess(game, "initial: q0\nfinal: q1\nq0 a q1\nq0 b q0\nq1 a q1\nq1 b q0");
		assertTrue(game.result.isEquivalent());
	}
}
