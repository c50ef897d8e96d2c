/*
 * Sets up the generalized Büchi game action: AbstractNewAutomatonAction, typed to Game, is given
 * the window and a new NGBGCreator.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.NGBGCreator;
import org.pelrenex.goal.gui.Window;

public class NewNGBGAction
		extends AbstractNewAutomatonAction<Game> {
	
	private static final long serialVersionUID = -1660116488685724957L;

	public NewNGBGAction(Window win) {
		// Because getMnemonic is not overridden, the superclass version applies.
		super(win, new NGBGCreator());
	}
	
	@Override
	public String getToolTip() {
		return "Create a new generalized Büchi game.";
	}

}
