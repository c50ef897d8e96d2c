/*
 * Editor for a Game that differs from the generic automaton editor only in its canvas, which is
 * built over a GameDrawer for the game.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.draw.AutomatonDrawer;
import org.pelrenex.goal.core.draw.GameDrawer;

public class GameEditor extends AutomatonEditor<Game> {

	private static final long serialVersionUID = -4940845605014658359L;

	public GameEditor(Game game) {
		super(game);
	}

	@Override
	protected AutomatonCanvas<Game> createAutomatonCanvas(Game obj) {
		AutomatonDrawer<Game> drawer = new GameDrawer(obj);
		return new GameCanvas(drawer);
	}

}
