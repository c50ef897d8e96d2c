/*
 * Keeps a checkable action in step with the DisplayGuidelines preference flag. The constructor
 * seeds the action's selected state from the flag and subscribes to preference changes. execute
 * flips the flag, and a change event named DisplayGuidelines copies its new value back into both
 * the flag and the selected state.
 */
package org.pelrenex.goal.gui.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.Preference;

public class DisplayGuidelinesAction extends WindowAction<Void> implements PropertyChangeListener {

	private static final long serialVersionUID = 3992804649934285848L;

	public DisplayGuidelinesAction(Window win) {
		super(win, "Display Guidelines");
		this.putValue(Action.SELECTED_KEY, Preference.DisplayGuidelines);
		Preference.addPropertyChangeListener(this);
	}

	@Override
	public String getToolTip() {
		return "Display guidelines when dragging a state.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException, FinishedException {
		Preference.DisplayGuidelines = !Preference.DisplayGuidelines;
		return null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("DisplayGuidelines")) {
			try {
				// The new value is read through its string form, so only a case-insensitive "true"
				// yields true and any other text yields false.
				boolean b = Boolean.valueOf(evt.getNewValue().toString());
				Preference.DisplayGuidelines = b;
				this.putValue(Action.SELECTED_KEY, b);
			} catch (Throwable t) {

			}
		}
	}

}
