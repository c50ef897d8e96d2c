/*
 * Flips the static flag Preference.PRINT_EXCEPTION_STACK_TRACE each time the action runs and
 * returns null. It changes no other state.
 */
package org.pelrenex.goal.gui.action;

import java.awt.event.KeyEvent;

import org.pelrenex.goal.core.FinishedException;
import org.pelrenex.goal.gui.ProgressDialog;
import org.pelrenex.goal.gui.Window;
import org.pelrenex.goal.gui.pref.Preference;

public class DebugExceptionAction extends WindowAction<Void> {
	
	private static final long serialVersionUID = -3424546646566412390L;

	public DebugExceptionAction(Window win){
		super(win, "Exception");
	}
	
	@Override
	public int getMnemonic(){
		return KeyEvent.VK_E;
	}
	
	@Override
	public String getToolTip(){
		return "Throw exceptions.";
	}
	
	
	@Override
	public Void execute(ProgressDialog dialog) throws ExecutionException,
			FinishedException {
		
		// The flag is a static field, so the toggle is seen by every reader of Preference in this
		// JVM, not just by this window.
		Preference.PRINT_EXCEPTION_STACK_TRACE = !Preference.PRINT_EXCEPTION_STACK_TRACE;
		
		return null;
	}
	
	
}
