/*
 * Action that creates a new Game by handing an NSGCreator to the generic new-automaton base class.
 * It adds only a tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.NSGCreator;
import org.pelrenex.goal.gui.Window;

public class NewNSGAction extends AbstractNewAutomatonAction<Game> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewNSGAction(Window win) {
		super(win, new NSGCreator());
	}
	
	@Override
	public String getToolTip(){
		return "Create a new Streett game.";
	}

}
