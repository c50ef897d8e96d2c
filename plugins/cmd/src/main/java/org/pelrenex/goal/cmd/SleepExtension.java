/*
 * Blocks the evaluating thread for a number of seconds given by a single expression, then yields
 * null. The constructor accepts exactly one bare argument. The expression is evaluated as an int
 * only when eval runs.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

/**
 * GOAL command extension of sleep.
 */
public class SleepExtension extends AbstractCommandExtension {

	class SleepCommand extends CommandExpression {

		private Expression time = null;

		public SleepCommand(List<Expression> args) {
			super(args);

			// Every argument must be bare, and only one is allowed, so "sleep 1 2" and "sleep -x"
			// both fail at parse time.
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if (arg.toString().startsWith("-"))
					throw new IllegalArgumentException("Unknown argument "
							+ arg.toString() + " in " + toString());
				if (time != null) {
					throw new IllegalArgumentException(
							"Too many arguments in " + toString());
				}

				time = arg;
			}

			if (time == null) {
				throw new IllegalArgumentException("Missing argument in "
						+ toString());
			}
		}

		@Override
		public String getName() {
			return "sleep";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			// The value is in seconds; Thread.sleep throws IllegalArgumentException for a negative
			// value.
			int t = time.intValue(ctx);
			try {
				// Multiplying by the long 1000L keeps the product from overflowing int: 3,000,000
				// seconds gives 3,000,000,000 ms, which exceeds 2,147,483,647.
				Thread.sleep(t * 1000L);
			} catch (InterruptedException e) {
				// On interruption the stack trace is printed, the wait ends early and the command
				// still returns null.
				e.printStackTrace();
			}
			return null;
		}

	}

	@Override
	public String getHelp() {
		String help = "<dl>\n";
		help += "<dt>NAME</dt>\n";
		help += "  <dd>sleep - Delay for a specified amount of time in seconds.</dd>\n\n";
		help += "<dt>SYNOPSIS</dt>\n";
		help += "  <dd>sleep EXPR</dd>\n\n";
		help += "<dt>DESCRIPTION</dt>\n";
		help += "  <dd>Delay for a specified amount of time in seconds.<br/>\n  <br/>\n";
		help += "</dd>\n\n";
		help += "<dt>EXAMPLE</dt>\n";
		help += "  <dd><pre>reduce -o b.gff a.gff</pre></dd>\n";
		help += "</dl>\n";
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args)
			throws IllegalArgumentException {
		return new SleepCommand(args);
	}

}
