/*
 * Sets up the action for a new Büchi game: the window and a new NBGCreator are passed to
 * AbstractNewAutomatonAction, which is typed to Game.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.NBGCreator;
import org.pelrenex.goal.gui.Window;

public class NewNBGAction
		extends AbstractNewAutomatonAction<Game> {
	
	private static final long serialVersionUID = -1660116488685724957L;

	/**
	 * getMnemonic is not overridden here, so the one inherited from the superclass applies.
	 */
	public NewNBGAction(Window win) {
		super(win, new NBGCreator());
	}
	
	@Override
	public String getToolTip() {
		return "Create a new Büchi game.";
	}

}
