/*
 * Runs a batch script with positional arguments. The first argument names the script and the rest
 * become its arguments. eval binds shell-style variables in the shared context, parses the script
 * into one block and evaluates it in that same context, so any variables it sets remain in the
 * context afterwards.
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

public class BatchCommand extends CommandExpression {
	
	private Expression filename = null;
	/** List of arguments to the batch file. */
	private List<Expression> bargs = new ArrayList<Expression>();
	
	public BatchCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			if (filename == null) {
				filename = arg;
			} else {
				bargs.add(arg);
			}
		}
		if (filename == null) {
			throw new EvaluationException("Missing a batch file to be executed.");
		}
	}
	
	/** 
	 * @see org.pelrenex.goal.cmd.CommandExpression#eval(org.pelrenex.goal.cmd.Context)
	 */
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		String name = filename.stringValue(ctx);
		
		// $0 holds the script name, $1 to $n hold the argument expressions unevaluated, $# their
		// count, and both $* and $@ the whole list; with two arguments, $# is 2.
		ctx.put(new Lval("$0", null), name);
		for (int i = 0; i < bargs.size(); i++) {
			ctx.put(new Lval("$" + String.valueOf(i+1), null), bargs.get(i));
		}
		ctx.put(new Lval("$#", null), bargs.size());
		ctx.put(new Lval("$*", null), bargs);
		ctx.put(new Lval("$@", null), bargs);
		
		Statement stmt = null;
		try {
			BufferedReader reader = null;
			try {
				// If no file by that name can be opened, the name itself is parsed as script text,
				// so an inline command string also works.
				reader = new BufferedReader(new FileReader(name));
			} catch (FileNotFoundException e) {
				reader = new BufferedReader(new StringReader(name));
			}
			try {
				CMDParser parser = new CMDParser(reader);
				stmt = parser.block();
			} finally {
				// Closing in finally releases the reader even when parsing fails.
				reader.close();
			}
		} catch (ParseException e) {
			throw new EvaluationException(e.toString());
		} catch (IOException e) {
			throw new EvaluationException(e.toString());
		}
		
		try {
			stmt.eval(ctx);
		} catch (BreakException e) {
			// A break or continue at the top level ends the batch.
		} catch (ContinueException e) {
		}
		// The result is always the empty string.
		return "";
	}

}
