package org.pelrenex.goal.gui.tool;

import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;

/**
 * A QPTL tool box.
 */
public class QPTLToolBox extends ToolBox {
	
	private static final long serialVersionUID = -1372921935399411334L;
	
	/**
	 * Create an instance of QPTLToolBox.
	 * 
	 * @param win The window.
	 */
	public QPTLToolBox(Window win) {
		super(win, "QPTL Editing");
	}
	
	@Override
	public boolean isApplicable(Tab tab) {
		// A null tab or a tab holding anything other than a QPTLFormula yields false.
		if (tab == null || !(tab.getObject() instanceof QPTLFormula)) {
			return false;
		} else {
			return true;
		}
	}
}
