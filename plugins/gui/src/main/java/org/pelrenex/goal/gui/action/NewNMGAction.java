/*
 * Action that creates a new Game by handing an NMGCreator to the generic new-automaton base class.
 * It adds only a tooltip.
 */
package org.pelrenex.goal.gui.action;

import org.pelrenex.goal.core.aut.game.Game;
import org.pelrenex.goal.core.aut.game.NMGCreator;
import org.pelrenex.goal.gui.Window;

public class NewNMGAction extends AbstractNewAutomatonAction<Game> {

	private static final long serialVersionUID = -1660116488685724957L;

	public NewNMGAction(Window win) {
		super(win, new NMGCreator());
	}
	
	@Override
	public String getToolTip(){
		return "Create a new Muller game.";
	}

}
