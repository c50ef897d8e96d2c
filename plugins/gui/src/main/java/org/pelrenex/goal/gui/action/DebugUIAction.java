/*
 * Switches UI debugging on or off. It toggles the UI logger between FINE and INFO, flips the
 * static Preference.UIDEBUG flag, and repaints the window.
 */
package org.pelrenex.goal.gui.action;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.Preference;

public class DebugUIAction extends WindowAction<Void> {
	
	private static final long serialVersionUID = -3424546646566412390L;

	public DebugUIAction(Window win){
		super(win, "UI");
	}
	
	@Override
	public String getToolTip(){
		return "Draw some auxiliary graphs for debugging.";
	}
	
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		
		Logger ui = Loggers.UI;
		
		// Same rule as the core toggle: FINE is turned on when not loggable, and otherwise the
		// logger is reset to INFO.
		if(!ui.isLoggable(Level.FINE)){
			Loggers.setLevel(ui, Level.FINE);
		}else{
			Loggers.setLevel(ui, Level.INFO);
		}
		
		// The logger level and UIDEBUG are toggled independently; neither value is derived from
		// the other.
		Preference.UIDEBUG = !Preference.UIDEBUG;
		
		// Repainting right away redraws the window with the new UIDEBUG value, without waiting for
		// the next user-driven repaint.
		this.getWindow().repaint();
		
		return null;
	}
	
	
}
