/*
 * Implements an "open" command that shows an editable object in a GUI window and returns that
 * window's ID. The constructor takes one required operand and an optional "-w" followed by a
 * window-ID expression. eval loads or casts the operand to an Editable. It then either creates a
 * new Window or looks up an existing one by the evaluated ID, adds the object and makes the window
 * visible.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.gui.Window;

/**
 * Open an editor panel.
 */
public class OpenExtension extends AbstractCommandExtension {

	class OpenCommand extends CommandExpression {

		private Expression e = null;

		private Expression w = null;
		
		public OpenCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if ("-w".equals(arg.toString())) {
					// "-w" consumes the next token as its value, so in "open -w 2 a.gff" the 2 is
					// not taken as the operand. A trailing "-w" with nothing after it throws.
					i++;
					if (i >= args.size())
						throw new IllegalArgumentException("Missing argument in "+this.toString());
					w = args.get(i);
				} else if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in "+this.toString());
				} else {
					if (e != null)
						throw new IllegalArgumentException("Too many arguments in "
								+ this.toString());
					e = arg;
				}
			}
			if (e == null)
				throw new IllegalArgumentException("Missing argument in "+this.toString());
		}

		@Override
		public String getName() {
			return "open";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Object ret = null;
			try{
				Editable obj = CmdUtil.castOrLoadEditable(e.eval(ctx));
				Window win = null;
				// Without -w, each call opens a fresh window instead of reusing one.
				if(w == null) {
					win = new Window();
				} else {
					win = Window.getWindowById(w.intValue(ctx));
					if(win == null) {
						throw new EvaluationException("There is no window with ID "+w);
					}
				}
				win.addEditable(obj);
				win.setVisible(true);
				// The window ID becomes the command's result, so a script can feed it to a later
				// "open -w" to place more objects in the same window.
				ret = win.getWindowID();
			} catch(EvaluationException ee) {
				throw new EvaluationException("ERROR: "+e.toString()+" is not a valid editable object.");
			}
			return ret;
		}

	}

	@Override
	public String getHelp() {
		return 
				
				"<dl>\n" +
				"<dt>NAME</dt>\n" +
				"  <dd>open - Open a file as an editable object in a GOAL window.</dd>\n\n" +
				
				"<dt>SYNOPSIS</dt>\n" +
				"  <dd>open [-w ID] FILE_OR_LVAL</dd>\n\n" +
				
				"<dt>DESCRIPTION</dt>\n" +
				"  <dd>Open a file as an editable object in a GOAL window. The return value is the\n" +
				"  index of the GOAL window.<br/>\n" +
				"  <br/>\n" +
				"  <table><tr valign='top'><td>-w</td> <td>Specified the GOAL window for the opened editable object.</td></tr></table></dd>\n\n" +
				
				"<dt>EXAMPLE</dt>\n" +
				"  <dd><pre>open input.gff</pre></dd>\n" +
				"</dl>\n"
				;
	
	}

	@Override
	public CommandExpression parse(List<Expression> args)
			throws IllegalArgumentException {
		return new OpenCommand(args);
	}

}
