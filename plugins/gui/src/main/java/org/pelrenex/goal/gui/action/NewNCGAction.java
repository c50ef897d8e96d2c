/*
 * Sets up the co-Büchi game action: AbstractNewAutomatonAction, typed to Game, receives the window
 * and a new NCGCreator.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.NCGCreator;
import org.pelrenex.goal.gui.Window;

public class NewNCGAction
		extends AbstractNewAutomatonAction<Game> {
	
	private static final long serialVersionUID = -7927286606317205738L;

	public NewNCGAction(Window win) {
		// No mnemonic override is present, so the inherited getMnemonic applies.
		super(win, new NCGCreator());
	}
	
	@Override
	public String getToolTip() {
		return "Create a new co-Büchi game.";
	}

}
