/*
 * Registers the "minimization" command. The constructor accepts an optional "-o" target and
 * exactly one automaton expression. eval resolves that expression to an FSA, requires
 * OmegaUtil.isNFW to hold for it and runs Minimization.minimize. It then either saves the result
 * with CmdUtil.save and returns null, or returns the minimized automaton.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Minimization;

/**
 * Creates the {@code <minimization>} command.
 * 
 */
public class MinimizationExtension extends AbstractCommandExtension {

	class MinimizationCommand extends CommandExpression {

		private Expression e;
		private Expression output = null;

		public MinimizationCommand(List<Expression> args) {
			super(args);

			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);

				// "-o" is tested exactly before the generic dash check so it is not reported as
				// unknown. For "minimization -o b.gff a.gff", index 0 sets output to b.gff, index
				// 1 is skipped, and a.gff becomes e.
				if ("-o".equals(arg.toString())) {
					// A trailing "-o" with nothing after it fails here instead of reading past the
					// end of the list.
					if (i + 1 >= args.size()) {
						throw new IllegalArgumentException("Missing argument after -o in " + this.toString());
					}
					output = args.get(++i);
				} else if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in " + this.toString());
				} else if (e == null) {
					e = arg;
				} else {
					throw new IllegalArgumentException("Too many arguments in " + this.toString());
				}
			}

			if (e == null) {
				throw new IllegalArgumentException("Missing argument in " + this.toString());
			}
		}

		@Override
		public String getName() {
			return "minimization";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			FSA aut = null;
			Object ret = null;

			try {
				aut = CmdUtil.castOrLoadFSA(e.eval(ctx));
			} catch (EvaluationException ee) {
				throw new EvaluationException("ERROR: " + e.toString() + " is not a valid automaton.");
			}

			// The check runs after loading, so a file that loads but fails isNFW gets this message
			// rather than the invalid-automaton one.
			if (!OmegaUtil.isNFW(aut)) {
				throw new EvaluationException("Error: The input automaton is not a classic automaton.");
			}

			ret = Minimization.minimize(aut);

			if (output != null) {
				CmdUtil.save(ret, output.stringValue(ctx));
				return null;
			} else {
				return ret;
			}

		}

	}

	@Override
	public String getHelp() {
		String help = "";
		help += "<dl>\n";
		help += "<dt>NAME</dt>\n";
		help += "  <dd>minimization - Compute the minimization of the input classic automaton.</dd>\n\n";
		help += "<dt>SYNOPSIS</dt>\n";
		help += "  <dd>minimization [-o FILE_OR_LVAL] FILE_OR_LVAL</dd>\n\n";
		help += "<dt>DESCRIPTION</dt>\n";
		help += "  <dd>Compute the minimization of the input classic automaton.<br/>\n";
		help += "  <br/>\n";
		help += "  <table><tr valign='top'><td>-o</td> <td>Output to a designated file. By default, the result will show on the\n";
		help += "     screen.</td></tr></table></dd>\n\n";
		help += "<dt>EXAMPLE</dt>\n";
		help += "  <dd><pre>minimization -o b.gff a.gff</pre></dd>\n";
		help += "</dl>\n";
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new MinimizationCommand(args);
	}

}
