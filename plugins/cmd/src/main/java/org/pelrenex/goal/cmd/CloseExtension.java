/*
 * Provides the close command, which takes one window number and calls onExit(false) on each open
 * GOAL window whose ID matches it.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.gui.Window;

public class CloseExtension extends AbstractCommandExtension {

	class CloseCommand extends CommandExpression {

		private Expression e = null;
		
		/**
		 * Exactly one argument is accepted: one starting with '-' is rejected as an unknown
		 * option, and extra or missing arguments are rejected as well.
		 */
		public CloseCommand(List<Expression> args) {
			super(args);
			
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString()
							+ " in " + this.toString());
				} else if (e != null) {
					throw new IllegalArgumentException(
							"Too many arguments in " + this.toString());
				} else {
					e = arg;
				}
			}
			
			if (e == null) {
				throw new IllegalArgumentException(
						"Missing argument in " + this.toString());
			}
		}

		@Override
		public String getName() {
			return "close";
		}
		
		@Override
		public Object eval(Context ctx) throws EvaluationException {
			try {
				// If no window has this ID nothing happens; a NumberFormatException from
				// converting the argument becomes an EvaluationException naming it.
				int i = e.intValue(ctx);
				
				// Every matching window is handled, not just the first.
				for (Window win : Window.getAllWindows()) {
					if (win.getWindowID() == i) {
						win.onExit(false);
					}
				}
			} catch (NumberFormatException nfe) {
				throw new EvaluationException("ERROR: Invalid window index \"" + e.toString() + "\".");
			}
			return null;
		}
		
	}
	
	@Override
	public String getHelp() {
		return 
		"<dl>\n" 
	  + "<dt>NAME</dt>\n" 
	  + "  <dd>close - Close a GOAL window.</dd>\n\n" 
	  + "<dt>SYNOPSIS</dt>\n" 
	  + "  <dd>close INT_OR_LVAL</dd>\n\n" 
	  + "<dt>DESCRIPTION</dt> \n"
	  + "  <dd>Close the GOAL window with a specified index.</dd>\n\n"
	  + "<dt>EXAMPLE</dt>\n"
	  + "  <dd><pre>close 1</pre></dd>\n"
	  + "</dl>\n";		
	}
	
	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new CloseCommand(args);
	}

}
