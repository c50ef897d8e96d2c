/*
 * Action that creates a new Game by handing an NPGCreator to the generic new-automaton base class.
 * It adds only a tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.NPGCreator;
import org.pelrenex.goal.gui.Window;

public class NewNPGAction extends AbstractNewAutomatonAction<Game> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewNPGAction(Window win) {
		super(win, new NPGCreator());
	}
	
	@Override
	public String getToolTip(){
		return "Create a new parity game.";
	}

}
