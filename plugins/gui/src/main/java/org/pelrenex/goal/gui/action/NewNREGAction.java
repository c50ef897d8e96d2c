/*
 * Action that creates a new Game by handing an NREGCreator to the generic new-automaton base
 * class. It adds only a tooltip for the user.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.NREGCreator;
import org.pelrenex.goal.gui.Window;

public class NewNREGAction extends AbstractNewAutomatonAction<Game> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewNREGAction(Window win) {
		super(win, new NREGCreator());
	}
	
	@Override
	public String getToolTip(){
		return "Create a new reachability game.";
	}

}
