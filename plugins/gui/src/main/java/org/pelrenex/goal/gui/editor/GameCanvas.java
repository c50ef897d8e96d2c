/*
 * An automaton canvas for games. Its protected constructor limits creation to this package and to
 * subclasses.
 */
package org.pelrenex.goal.gui.editor;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.draw.AutomatonDrawer;

public class GameCanvas extends AutomatonCanvas<Game> {

	private static final long serialVersionUID = -6985660623676318825L;

	protected GameCanvas(AutomatonDrawer<Game> drawer) {
		super(drawer);
	}

}
