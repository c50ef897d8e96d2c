/*
 * Fills a toolbox with every editing tool for automata: selection, FSA, alternating and game
 * states and transitions, deletion, acceptance, focus and coloring. It is offered only for tabs
 * that hold an Automaton.
 */
package org.pelrenex.goal.gui.tool;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class AutomatonToolBox extends ToolBox {
	
	private static final long serialVersionUID = -6797981910450417899L;


	public AutomatonToolBox(Window win) {
		super(win, "Automaton Toolbox");
		this.addTool(new SelectTool(win));
		this.addTool(new FSAStateTool(win));
		this.addTool(new FSATransitionTool(win));
		this.addTool(new AltStateTool(win));
		this.addTool(new AltConnectorTool(win));
		this.addTool(new AltTransitionTool(win));
		this.addTool(new TwoWayAltTransitionTool(win));
		this.addTool(new GamePlayer0StateTool(win));
		this.addTool(new GamePlayer1StateTool(win));
		this.addTool(new GameTransitionTool(win));
		this.addTool(new DeleteTool(win));
		this.addTool(new AccTool(win));
		this.addTool(new FocusStateTool(win));
		this.addTool(new ColoringTool(win));
	}
	

	@Override
	public boolean isApplicable(Tab tab) {
		// A null tab fails the first check, so it is never asked for its object and the box is not
		// applicable.
		if (tab != null && tab.getObject() instanceof Automaton) {
			return true;
		}
		return false;
	}
	
}
