/*
 * Sets up the classic game action: the window and a new NFGCreator go to
 * AbstractNewAutomatonAction, which is typed to Game.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.NFGCreator;
import org.pelrenex.goal.gui.Window;

public class NewNFGAction
		extends AbstractNewAutomatonAction<Game> {
	
	private static final long serialVersionUID = 5451780482169806885L;

	public NewNFGAction(Window win) {
		// Only the tooltip is overridden here; the mnemonic comes from the superclass.
		super(win, new NFGCreator());
	}
	
	@Override
	public String getToolTip() {
		return "Create a new classic game.";
	}

}
