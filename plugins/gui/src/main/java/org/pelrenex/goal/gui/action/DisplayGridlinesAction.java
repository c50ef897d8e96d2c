/*
 * Keeps the static Preference.DisplayGridlines flag and this action's selected state in step. The
 * constructor seeds the selected state from the flag and registers the action for preference
 * changes. execute flips the flag and repaints. A "DisplayGridlines" change event writes its new
 * value into both the flag and SELECTED_KEY.
 */
package org.pelrenex.goal.gui.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.Preference;

public class DisplayGridlinesAction
	extends WindowAction<Void>
	implements PropertyChangeListener
{	

	private static final long serialVersionUID = 6386143795121870188L;

	public DisplayGridlinesAction(Window win) {
		super(win, "Display Gridlines");
		
		// The initial checked state matches the preference when the action is created.
		this.putValue(Action.SELECTED_KEY, Preference.DisplayGridlines);
		Preference.addPropertyChangeListener(this);
	}
	
	@Override
	public String getToolTip() {
		return "Display gridlines.";
	}

	@Override
	public Void execute(ProgressDialog dialog)
			throws ExecutionException, FinishedException {

		// The static flag is shared, so every window reading it draws with the new value on its
		// next paint.
		Preference.DisplayGridlines = !Preference.DisplayGridlines;
		
		getWindow().repaint();
		
		return null;
	}

	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Events for any other property name are ignored.
		if(evt.getPropertyName().equals("DisplayGridlines")){
			try {
				// Parsing via toString accepts a Boolean or the text "true" in any case; any other
				// text gives false. A null new value throws, and the catch leaves both the flag
				// and the selected state unchanged.
				boolean b = Boolean.valueOf(evt.getNewValue().toString());
				Preference.DisplayGridlines = b;
				this.putValue(Action.SELECTED_KEY, b);
			} catch (Throwable e) {
			}
		}
	}

}
