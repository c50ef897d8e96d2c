/*
 * Command that takes a window id as its first non-flag argument, removes the active tab of each
 * window with that id, hides it, and returns an empty string.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.gui.Window;

public class CloseCommand extends CommandExpression {
	private Expression e = null;
	private boolean force = false;
	
	public CloseCommand(List<Expression> args) throws EvaluationException {
		super(args);
		
		for ( int i = 0; i < args.size(); i++ ) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			if ( argstr.equals("-f") ) {
				force = true;
			} else if ( argstr.startsWith("-") ) {
				unknown(argstr);
			} else {
				if ( e == null )
					e = arg;
			}
		}
		
		if ( e == null )
			throw new EvaluationException("An id of a GOAL window is required.");
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		try {
			int i = e.intValue(ctx);
			
			for ( Window win : Window.getAllWindows() ) {
				if ( win.getWindowID() == i ) {
					// The flag passed is !force, so -f turns it to false; the loop does not stop
					// at a match, and an unknown id changes nothing.
					win.removeActiveTab(!force);
					win.setVisible(false);
				}
			}
		} catch (NumberFormatException ee) {
			throw new EvaluationException("ERROR: Invalid window index \"" + e.toString() + "\".");
		}

		return "";
	}

}
