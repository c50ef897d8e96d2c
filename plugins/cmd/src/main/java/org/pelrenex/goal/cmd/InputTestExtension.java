/*
 * Registers the "input" command, which tests whether a word is accepted by an automaton. The
 * constructor takes exactly two positional arguments, the automaton and the word. eval resolves
 * the first to an FSA via CmdUtil.castOrLoadFSA, reads the second as a string, runs
 * InputTester.isAccepted and returns the verdict together with the accepting run.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.InputTester;
import org.pelrenex.goal.core.util.Pair;

/**
 * Creates the {@code <input>} command.
 * 
 * 
 */
public class InputTestExtension extends AbstractCommandExtension {

	class InputTestCommand extends CommandExpression {

		private Expression aut_expr = null;
		private Expression input_expr = null;

		public InputTestCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);

				if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in " + this.toString());
				}

				// The first non-dash argument fills the automaton slot and the second fills the
				// word. A third argument throws, and fewer than two is caught by the check after
				// the loop.
				if (aut_expr == null) {
					aut_expr = arg;
				} else if (input_expr == null) {
					input_expr = arg;
				} else {
					throw new IllegalArgumentException("Too many arguments in " + this.toString());
				}
			}
			if (aut_expr == null || input_expr == null) {
				throw new IllegalArgumentException("Missing argument in " + this.toString());
			}
		}

		@Override
		public String getName() {
			return "input";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			FSA aut = null;
			String input = null;
			try {
				aut = CmdUtil.castOrLoadFSA(aut_expr.eval(ctx));
			} catch (EvaluationException ee) {
				throw new EvaluationException("ERROR: " + aut_expr.toString() + " is not a valid automaton.");
			}

			input = input_expr.stringValue(ctx);

			InputTester.Result result = InputTester.isAccepted(aut, input);

			// The result is a Pair whose left side is the acceptance boolean and whose right side
			// is the run from getAcceptingRun.
			return new Pair(result.isAccepted(), result.getAcceptingRun());
		}

	}

	@Override
	public String getHelp() {
		String help = "";
		help += "<dl>\n";
		help += "<dt>NAME</dt>\n";
		help += "  <dd>input - Check if a word is accepted by an automaton.</dd>\n\n";
		help += "<dt>SYNOPSIS</dt>\n";
		help += "  <dd>input FILE_OR_LVAL STRING_OR_LVAL</dd>\n\n";
		help += "<dt>DESCRIPTION</dt>\n";
		help += "  <dd>Check if a word is accepted by an automaton. Return \"true\" if the word \n";
		help += "  is accepted, and \"false\" otherwise.<br/>\n";
		help += "  </dd>\n";
		help += "<dt>EXAMPLE</dt>\n";
		help += "<dd><pre>  input a.gff \"(p ~q)(p q){ (~p ~q) }\"\n";
		help += "  input a.gff \"(a)(b){ (a)(b)(a) }\"</pre></dd>\n";
		help += "</dl>\n";
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new InputTestCommand(args);
	}

}
