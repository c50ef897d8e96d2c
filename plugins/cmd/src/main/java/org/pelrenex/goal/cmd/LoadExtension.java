/*
 * Registers the "load" command, which reads a file into a variable. The constructor requires an
 * Lval followed by a filename expression. eval opens the file with FileHandler.open, stores the
 * resulting Editable in the Context under that Lval and returns null.
 */
package org.pelrenex.goal.cmd;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.pelrenex.goal.core.Editable;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.io.Codec;
import org.pelrenex.goal.core.io.FileHandler;
import org.pelrenex.goal.core.util.Pair;

/**
 * Creates the {@code <load>} command.
 * 
 */
public class LoadExtension extends AbstractCommandExtension {

	class LoadCommand extends CommandExpression {

		private Lval lv;

		private Expression file_expr;

		public LoadCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);

				if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in " + this.toString());
				}
				// Argument order is fixed. The first argument must be an Lval, so "load $omega
				// input.gff" binds $omega and reads input.gff, while a first argument that is not
				// an Lval is rejected.
				if (lv == null) {
					if (arg instanceof Lval) {
						lv = (Lval) arg;
					} else {
						throw new IllegalArgumentException("The expression " + arg + " in " + this.toString()
								+ " should be a lval.");
					}
				} else {
					if (file_expr == null) {
						file_expr = arg;
					} else {
						throw new IllegalArgumentException("Too many arguments in " + this.toString());
					}
				}
			}

			if (lv == null) {
				throw new IllegalArgumentException("Missing object in " + this.toString());
			}

			if (file_expr == null) {
				throw new IllegalArgumentException("Missing filename in " + this.toString());
			}

		}

		@Override
		public String getName() {
			return "load";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			File file = new File(file_expr.stringValue(ctx));
			try {
				Pair<Editable, Codec> pair = FileHandler.open(file);
				// Only the loaded object is kept; the Codec half of the pair is discarded.
				ctx.put(lv, pair.getLeft());
				return null;
			} catch (MalformedURLException e) {
				throw new EvaluationException(e);
			} catch (IOException e) {
				throw new EvaluationException(e);
			} catch (UnsupportedException e) {
				throw new EvaluationException(e);
			}
		}

	}

	@Override
	public String getHelp() {
		String help = "";
		help += "<dl>\n";
		help += "<dt>NAME</dt>\n";
		help += "  <dd>load - Load a file into a variable.</dd>\n\n";
		help += "<dt>SYNOPSIS</dt>\n";
		help += "  <dd>load LVAL FILE_OR_LVAL</dd>\n\n";
		help += "<dt>DESCRIPTION</dt>\n";
		help += "  <dd>Load a file into a variable.</dd>\n\n";
		help += "<dt>EXAMPLE</dt>\n";
		help += "  <dd><pre>load $omega input.gff</pre></dd>\n";
		help += "</dl>\n";
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new LoadCommand(args);
	}

}
