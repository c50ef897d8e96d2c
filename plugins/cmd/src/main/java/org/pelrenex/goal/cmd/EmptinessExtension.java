/*
 * Defines the emptiness command, which takes exactly one automaton operand. It evaluates to
 * Boolean.TRUE when Emptiness.isEmpty reports an empty language and to Boolean.FALSE otherwise.
 * The constructor only stores the operand expression; loading happens in eval, which turns load
 * failures and IllegalArgumentException from the check into EvaluationException.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.Emptiness;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class EmptinessExtension extends AbstractCommandExtension {

	class EmptinessCommand extends CommandExpression {

		private Expression e;

		public EmptinessCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				// No options exist, so any dash-prefixed argument is an error. The first other
				// argument becomes the operand, and a second one, as in "emptiness a.gff b.gff",
				// is rejected.
				if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument "
							+ arg.toString() + " in " + this.toString());
				}

				if (e != null) {
					throw new IllegalArgumentException("Too many arguments in "
							+ this.toString());
				}

				this.e = arg;
			}

			if (this.e == null) {
				throw new IllegalArgumentException("Missing argument in "
						+ this.toString());
			}
		}

		@Override
		public String getName() {
			return "emptiness";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Object ret = null;
			FSA fa = null;
			
			try {
				// A failed load is reported by the expression's text, and the caught exception is
				// not attached as the cause.
				fa = CmdUtil.castOrLoadFSA( e.eval(ctx) );
			} catch (EvaluationException ee) {
				throw new EvaluationException(
						"ERROR: " + e.toString() + " is not a valid automaton.");
			}
			
			try {
			    Emptiness.Result result = Emptiness.isEmpty(fa);
			    if (result.isEmpty()) {
				ret = Boolean.TRUE;
			    } else {
				ret = Boolean.FALSE;
			    }
			    return ret;
			} catch (IllegalArgumentException e) {
			    throw new EvaluationException(e);
			}
		}

	}

	@Override
	public String getHelp() {
		return "<dl>\n" + "<dt>NAME</dt>\n"
				+ "  <dd>emptiness - Check emptiness of an automaton.</dd>\n" + "\n"
				+ "<dt>SYNOPSIS</dt>\n"
				+ "  <dd>emptiness FILE_OR_LVAL</dd>\n" + "\n"
				+ "<dt>DESCRIPTION</dt>\n"
				+ "  <dd>Return \"true\" if the input automaton is empty, and \"false\" otherwise.</dd>\n" + "\n"
				+ "<dt>EXAMPLE</dt>\n"
				+ "  <dd><pre>emptiness abc.gff</pre></dd>\n" + "</dl>\n";
	}

	@Override
	public CommandExpression parse(List<Expression> args)
			throws IllegalArgumentException {
		return new EmptinessCommand(args);
	}

}
