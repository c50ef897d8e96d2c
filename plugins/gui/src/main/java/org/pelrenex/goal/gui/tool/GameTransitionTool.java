/*
 * A transition-drawing tool for games that reuses AbstractTransitionTool and only narrows
 * isApplicable to writable tabs whose object is a Game.
 */
package org.pelrenex.goal.gui.tool;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class GameTransitionTool extends AbstractTransitionTool<Game> {

	private static final long serialVersionUID = -1982045572070799847L;

	public GameTransitionTool(Window win) {
		super(win);
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab) && !tab.isReadOnly() && tab.getObject() instanceof Game) {
			return true;
		}
		return false;
	}
}
