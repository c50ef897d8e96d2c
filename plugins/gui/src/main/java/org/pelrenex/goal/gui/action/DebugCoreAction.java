/*
 * Toggles debug output from the core logger. Each run switches Loggers.CORE between FINE and INFO,
 * so the action works as an on/off switch.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.core.Loggers;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;

public class DebugCoreAction extends WindowAction<Void> {
	
	private static final long serialVersionUID = -3424546646566412390L;

	public DebugCoreAction(Window win){
		super(win, "Core");
	}
	
	@Override
	public int getMnemonic(){
		return KeyEvent.VK_C;
	}
	
	@Override
	public String getToolTip(){
		return "Debug messages produced by the core.";
	}
	
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		
		Logger core = Loggers.CORE;
		
		// If FINE is not loggable yet, debug output is off and is switched on. Otherwise the level
		// goes back to INFO. That also turns off a logger that had been set to a finer level such
		// as FINEST.
		if(!core.isLoggable(Level.FINE)){
			Loggers.setLevel(core, Level.FINE);
		}else{
			Loggers.setLevel(core, Level.INFO);
		}
		
		return null;
	}
	
	
}
