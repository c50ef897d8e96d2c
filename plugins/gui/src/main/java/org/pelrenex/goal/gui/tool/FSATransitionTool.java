/*
 * Restricts the inherited transition tool to writable tabs holding an FSA.
 */
package org.pelrenex.goal.gui.tool;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

public class FSATransitionTool extends AbstractTransitionTool<FSA> {

	private static final long serialVersionUID = -3088369887114472369L;

	/**
	 * Protected, so only this package and subclasses can construct it.
	 */
	protected FSATransitionTool(Window win) {
		super(win);
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		if (super.isApplicable(tab) && !tab.isReadOnly() &&
				tab.getObject() instanceof FSA) {
			return true;
		}
		return false;
	}
	
}
