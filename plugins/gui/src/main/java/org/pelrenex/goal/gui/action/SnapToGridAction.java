/*
 * A toggle action for Preference.SnapToGrid. execute flips the flag. As a listener on Preference,
 * the action copies every "SnapToGrid" change into its SELECTED_KEY, so toggle controls bound to
 * the action show the current value.
 */
package org.pelrenex.goal.gui.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.Preference;

/**
 * This class implements the action "Snap To Grid".
 * 
 * @see Preference#SnapToGrid
 * 
 */
public class SnapToGridAction extends WindowAction<Void> implements
		PropertyChangeListener {

	private static final long serialVersionUID = 3539516980915982597L;

	public SnapToGridAction(Window win) {
		super(win, "Snap To Grid");
		// The selected state starts from the current preference. The listener registered next
		// keeps it in step afterwards.
		putValue(Action.SELECTED_KEY, Preference.SnapToGrid);
		Preference.addPropertyChangeListener(this);
	}

	@Override
	public String getToolTip() {
		return "Make the center of every state snap to a grid.";
	}

	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		// Only the static flag is flipped here. The action's selected state changes when
		// propertyChange receives a "SnapToGrid" event.
		Preference.SnapToGrid = !Preference.SnapToGrid;

		return null;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("SnapToGrid")) {
			try {
				// The new value is read through toString and Boolean.valueOf, so any text other
				// than "true", in any letter case, gives false. A null new value throws, is caught
				// below, and leaves both the flag and the selection as they were.
				boolean b = Boolean.valueOf(evt.getNewValue().toString());
				Preference.SnapToGrid = b;
				putValue(Action.SELECTED_KEY, b);
			} catch (Throwable e) {
				// Ignore.
			}
		}
	}

}
