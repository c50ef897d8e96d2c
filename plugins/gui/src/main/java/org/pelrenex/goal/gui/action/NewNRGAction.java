/*
 * Action that creates a new Game by handing an NRGCreator to the generic new-automaton base class.
 * It adds only a tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.NRGCreator;
import org.pelrenex.goal.gui.Window;

public class NewNRGAction extends AbstractNewAutomatonAction<Game> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewNRGAction(Window win) {
		super(win, new NRGCreator());
	}
	
	@Override
	public String getToolTip(){
		return "Create a new Rabin game.";
	}

}
