/*
 * A base class for toolbar tools, where each tool is an editable action bound to its own button.
 * The constructor sets the button's action, binds the accelerator keystroke if one exists, hides
 * the button text and registers the tool with the window for tab-switch notifications. A ToolBox
 * later places the button.
 */
package org.pelrenex.goal.gui.tool;

import javax.swing.AbstractButton;
import javax.swing.KeyStroke;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.TabSwitchedListener;
import org.pelrenex.goal.gui.UIUtil;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.action.EditableAction;
import org.pelrenex.goal.gui.action.ExecutionException;

/**
 * Used to create tools.
 */
public abstract class Tool<T extends Editable>
		extends EditableAction<T, Void> implements TabSwitchedListener {
	private static final long serialVersionUID = -7843406082768784370L;

	private AbstractButton button = null;

	public Tool(Window win, String name, AbstractButton but) {
		super(win, name);
		button = but;
		// Setting the action makes the button take its enabled state, icons and click handling
		// from this tool.
		button.setAction(this);

		// A keystroke is bound only when the tool defines an accelerator.
		if (getAccelerator() != null) {
			KeyStroke key = getAccelerator();
			UIUtil.bindKeyStroke(button, this, key);
		}

		/*
		 * By default, the text of the button is not displayed.
		 */
		button.setHideActionText(true);

		getWindow().addTabSwitchedListener(this);
	}

	public AbstractButton getButton() {
		return button;
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// By default, execution does nothing; subclasses override it.
		return null;
	}

}
