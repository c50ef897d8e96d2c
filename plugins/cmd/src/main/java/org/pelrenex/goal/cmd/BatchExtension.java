/*
 * Provides the batch command, which runs a script in the caller's context. The script is read from
 * a file, or taken from the argument text itself when no such file exists. The first argument
 * names the script, and the rest are bound to shell-style positional variables before the parsed
 * block is evaluated.
 */
package org.pelrenex.goal.cmd;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.cmd.parser.CMDParser;
import org.pelrenex.goal.cmd.parser.ParseException;

public class BatchExtension extends AbstractCommandExtension {

	class BatchCommand extends CommandExpression {

		private Expression filename = null;
		
		private List<Expression> args = new ArrayList<Expression>();
		
		/**
		 * The first argument becomes the script name and the remaining ones, in order, the
		 * positional arguments; a call with no arguments is rejected when it is parsed.
		 */
		public BatchCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if (filename == null) {
					filename = arg;
				} else {
					this.args.add(arg);
				}
			}
			
			if (filename == null) {
				throw new IllegalArgumentException("Missing file in " + toString());
			}
		}

		@Override
		public String getName() {
			return "batch";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			// Load script.
			String name = filename.stringValue(ctx);
			
			// Bindings go into the context the script runs in. For batch s a b, $0 is "s", $1 and
			// $2 hold the unevaluated argument expressions, $# is 2, and $* and $@ both hold the
			// same list.
			ctx.put(new Lval("$0", null), name);
			for (int i = 0; i < args.size(); i++){
				ctx.put(new Lval("$" + (i + 1), null),
						args.get(i));
			}
			ctx.put(new Lval("$#", null), args.size());
			ctx.put(new Lval("$*", null), args);
			ctx.put(new Lval("$@", null), args);
			
			Statement stmt = null;
			try {
				BufferedReader reader = null;
				try {
					// A name that cannot be opened as a file is parsed as script text, so batch
					// "echo Hi;" runs that statement directly.
					reader = new BufferedReader(new FileReader(name));
				} catch (FileNotFoundException e) {
					reader = new BufferedReader(new StringReader(name));
				}
				CMDParser parser = new CMDParser(reader);
				try {
					stmt = parser.block();
				} finally {
					reader.close();
				}
			} catch (ParseException e) {
				throw new EvaluationException(e.toString());
			} catch (IOException e) {
				throw new EvaluationException(e.toString());
			}
			
			// A break or continue escaping the script only stops the script and does not propagate
			// to the caller.
			try {
				stmt.eval(ctx);
			} catch (BreakException e) {
			} catch (ContinueException e) {
			}
			
			return null;
		}
		
	}
	
	@Override
	public String getHelp() {
		return 
		"<dl>\n"
	  + "<dt>NAME</dt>\n"
	  + "  <dd>batch - Execute a script.</dd>\n\n"
	  + "<dt>SYNOPSIS</dt>\n"
	  + "  <dd>batch FILE_OR_LVAL</dd>\n\n"
	  + "<dt>DESCRIPTION</dt>\n"
	  + "  <dd>Execute the statement in a GOAL script. If the argument is not a file, it\n"
	  + "  will be parsed as a statement.</dd>\n\n"
	  + "<dt>EXAMPLE</dt>\n"
	  + "<dd><pre>  batch script\n"
	  + "  batch \"echo Hello; echo World;\"</pre></dd>\n"
	  + "</dl>\n";
		
	}
	
	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new BatchCommand(args);
	}
	
}
