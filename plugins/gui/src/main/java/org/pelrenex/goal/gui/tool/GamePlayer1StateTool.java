/*
 * Provides an editor tool for adding player 1 states to a game. It is offered only on editable
 * tabs whose object is a Game, uses Shift+1 and square icons, and creates each state through the
 * Game with GamePlayer.P1 as its owner.
 */
package org.pelrenex.goal.gui.tool;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.GamePlayer;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.UIPlugin;
import org.pelrenex.goal.gui.Window;

/**
 * Player 1 counterpart of GamePlayer0StateTool. Uses a square icon and Shift+1.
 */
public class GamePlayer1StateTool extends AbstractStateTool<Game> {
	private static final long serialVersionUID = 1L;

	public GamePlayer1StateTool(Window win) {
		super(win, "Player 1 State");
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// Offered only on editable tabs holding a Game. Read-only tabs and other automata are
		// refused.
		if (super.isApplicable(tab) && !tab.isReadOnly() && tab.getObject() instanceof Game) {
			return true;
		}
		return false;
	}
	
	@Override
	public String getToolTip() {
		return "Create a game state for player 1 by a left-click.";
	}

	@Override
	public KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_1, InputEvent.SHIFT_DOWN_MASK);
	}

	@Override
	public Icon getLargeIcon() {
		return UIPlugin.getImageIcon("state_square_24x24.png");
	}

	@Override
	public Icon getSmallIcon() {
		return UIPlugin.getImageIcon("state_square_16x16.png");
	}
	
	/**
	 * Ownership is always player 1 here; the point is handed to the Game as given, so any
	 * placement rules belong to Game.createState.
	 */
	@Override
	protected org.pelrenex.goal.core.aut.State createState(Game aut, Point p) {
		return aut.createState(p, GamePlayer.P1);
	}
}
