/*
 * Reads a text file into a list of its lines. The constructor takes the first non-dash argument as
 * the file expression and rejects every dash argument. eval evaluates that expression, uses its
 * toString as the path, and returns an ArrayList of the lines in file order without line
 * terminators.
 */
package org.pelrenex.goal.cmd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ReadlineCommand extends CommandExpression {

	private Expression e = null;

	public ReadlineCommand(List<Expression> args) throws EvaluationException {
		super(args);

		for( int i = 0; i < args.size(); i++ ) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if( argstr.startsWith("-") ) {
				unknown(argstr);
			}
			else {
				// Later non-dash arguments are ignored; only the first one names the file.
				if( e == null ) {
					e = arg;
				}
			}
		}

		if( e == null ) {
			throw new EvaluationException("A file to be read line by line is missing.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		ArrayList<String> list = new ArrayList<String>();

		try {
			File file = new File(e.eval(ctx).toString());
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = null;
			while( (line = reader.readLine()) != null ) {
				list.add(line);
			}
			reader.close();
		}
		catch (FileNotFoundException e1) {
			// The message quotes the unevaluated expression text, not the resolved path.
			throw new EvaluationException("ERROR: File " + e.toString() + " is not found.");
		}
		catch (IOException e1) {
			throw new EvaluationException(e1.getMessage());
		}

		return list;
	}
}
