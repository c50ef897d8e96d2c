/*
 * One job builds a five-state game in code and opens it. It then checks consistency, converts the
 * game to a parity game and solves the result, each of the last two steps adding a tab that
 * becomes active. Winning regions are checked only through state colours: states in one region
 * share a colour, and the two regions differ.
 */
package org.pelrenex.goal.gui.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;
import org.pelrenex.goal.core.aut.AlphabetType;
import org.pelrenex.goal.core.aut.BuchiAcc;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.aut.Position;
import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.core.aut.game.GameState;
import org.pelrenex.goal.gui.Window;

/**
 * Game menu: a Büchi game (P0 owns 0, 2, 4) where P0 wins from 0, 1, 2 and P1 from 3, 4 is
 * consistent, is converted to a parity game and solved; the solved game colours the two winning regions.
 */
class GameActionsTest {

	public static class Job implements Runnable {
		@Override
		public void run() {
			Window win = Gui.window();
			Game g = new Game(AlphabetType.PROPOSITIONAL, Position.OnTransition);
			GamePlayer[] owner = { GamePlayer.P0, GamePlayer.P1, GamePlayer.P0, GamePlayer.P1, GamePlayer.P0 };
			for (int i = 0; i < owner.length; i++) {
				g.addState(new GameState(i, owner[i]));
			}
			// Trace the edges with the Büchi set {2}. From 0, P0 takes 1; P1 at 1 can only go to
			// 2; and 2 returns to 0, so 2 recurs. At 3, P1 takes 4, whose self-loop never reaches
			// 2. That gives P0 the region {0, 1, 2} and P1 the region {3, 4}.
			int[][] edges = { { 0, 1 }, { 0, 3 }, { 1, 2 }, { 2, 0 }, { 3, 4 }, { 3, 2 }, { 4, 4 } };
			for (int[] e : edges) {
				g.createTransition(g.getStateByID(e[0]), g.getStateByID(e[1]), AlphabetType.PROPOSITIONAL.getEmptyLabel());
			}
			g.addInitialState(g.getStateByID(0));
			BuchiAcc acc = new BuchiAcc();
			acc.add(g.getStateByID(2));
			g.setAcc(acc);
			Gui.edt(() -> win.addEditable(g));
			Gui.act(win, AutomatonConsistencyAction.class, () -> Gui.said("is consistent"));

			// Convert and solve each add a tab, so tab counts of 2 and 3 mark when each has
			// finished.
			Gui.act(win, ConvertToNPGAction.class, () -> win.getTabs().size() == 2);
			assertTrue(((Game) Gui.active(win)).getAcc() instanceof ParityAcc);
			Gui.act(win, SolveGameAction.class, () -> win.getTabs().size() == 3);
			Game solved = (Game) Gui.active(win);
			assertEquals(solved.getStateByID(0).getColor(), solved.getStateByID(1).getColor());
			assertEquals(solved.getStateByID(0).getColor(), solved.getStateByID(2).getColor());
			assertEquals(solved.getStateByID(3).getColor(), solved.getStateByID(4).getColor());
			assertNotEquals(solved.getStateByID(0).getColor(), solved.getStateByID(3).getColor());
			Gui.edt(() -> { win.dispose(); return null; });
		}
	}

	@Test
	void convertsAndSolvesAGame() throws Throwable {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Gui.run(Job.class);
	}

}
