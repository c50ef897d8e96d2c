/*
 * Toolbox of file actions: new, open, save, save as, close tab and new random object. Each wraps
 * the same window.
 */
package org.pelrenex.goal.gui.tool;

import org.pelrenex.goal.gui.Tab;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.action.CloseActiveTabAction;
import org.pelrenex.goal.gui.action.NewEditableAction;
import org.pelrenex.goal.gui.action.NewRandomEditableAction;
import org.pelrenex.goal.gui.action.OpenAction;
import org.pelrenex.goal.gui.action.SaveAction;
import org.pelrenex.goal.gui.action.SaveAsAction;

/**
 * A general toolbox.
 */
public class GeneralToolBox extends ToolBox {

	private static final long serialVersionUID = 3578653724272984857L;

	/**
	 * Create an instance of GeneralToolBox.
	 * 
	 * @param win The window
	 */
	public GeneralToolBox(Window win) {
		super(win, "General Toolbox");
		
		// Actions are added in this order, with the random-object action last.
		add(new NewEditableAction(win));

		add(new OpenAction(win));
		add(new SaveAction(win));
		add(new SaveAsAction(win));
		add(new CloseActiveTabAction(win));
		add(new NewRandomEditableAction(win));
	}

	@Override
	public boolean isApplicable(Tab tab) {
		// Always true, so these actions are offered whatever tab is active, including none.
		return true;
	}

}
