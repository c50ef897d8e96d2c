/*
 * Abstract base for editing tools that work only on tabs implementing ControllableTab.
 * isApplicable gates the tool on that interface, and getControllableAlgorithm lets subclasses
 * reach the active tab's editable algorithm.
 */
package org.pelrenex.goal.gui.tool;

import javax.swing.AbstractButton;

import org.pelrenex.goal.core.EditableAlgorithm;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.gui.ControllableTab;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public abstract class AbstractControllerTool<T extends Automaton> extends AutomatonTool<T> {

	private static final long serialVersionUID = 3508761915237848593L;
	
	public AbstractControllerTool(Window win, String name, AbstractButton button) {
		super(win, name, button);
	}

	@Override
	public boolean isApplicable(Tab tab) {
		if(tab != null && tab instanceof ControllableTab){
			return true;
		}
		return false;
	}
	
	/**
	 * Looks up the window's active tab each time it is called, so the result follows tab switches.
	 * It returns null when the active tab is not a ControllableTab, and callers must handle that
	 * case.
	 */
	protected EditableAlgorithm getControllableAlgorithm(){
		Tab tab = getWindow().getActiveTab();
		if(tab instanceof ControllableTab){
			return ((ControllableTab) tab).getControllableAlgorithm();
		}
		return null;
	}
	
}
