/*
 * Toggles whether every toolbox of the window can be torn off. It keeps the shared
 * Preference.FloatableToolbar flag, each toolbox and this action's selected state in step. execute
 * flips the flag directly, and changes announced through Preference's property listeners are
 * applied the same way.
 */
package org.pelrenex.goal.gui.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.Preference;
import org.pelrenex.goal.gui.tool.ToolBox;

public class FloatableToolbarAction extends WindowAction<Void> implements
		PropertyChangeListener {

	private static final long serialVersionUID = -2026462557198341910L;

	public FloatableToolbarAction(Window win) {
		super(win, "Floatable Toolbar");
		// Starts checked or unchecked to match the current preference.
		this.putValue(SELECTED_KEY, Preference.FloatableToolbar);
		Preference.addPropertyChangeListener(this);
	}

	@Override
	public String getToolTip() {
		return "Toggle the floatable state of toolbars.";
	}

	private void setFloatable(boolean b) {
		for (ToolBox box : this.getWindow().getToolBoxes()) {
			box.setFloatable(b);
		}
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		Preference.FloatableToolbar = !Preference.FloatableToolbar;
		setFloatable(Preference.FloatableToolbar);
		return null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("FloatableToolbar")) {
			try {
				// Any text other than "true", ignoring case, gives false. A null new value throws
				// before anything changes, and the exception is discarded.
				boolean b = Boolean.valueOf(evt.getNewValue().toString());
				Preference.FloatableToolbar = b;
				setFloatable(b);
				this.putValue(SELECTED_KEY, b);
			} catch (Throwable ex) {

			}
		}
	}
}
