/*
 * Adds the union command, which combines two finite-state automata into one. The constructor
 * accepts an optional -o target and exactly two operands. eval turns each operand into an FSA,
 * either from a value already in the context or by loading it. It then calls Union.union and
 * either saves the result or returns it.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Union;

public class UnionExtension extends AbstractCommandExtension {

	class UnionCommand extends CommandExpression {

		private Expression e1, e2;

		private Expression output = null;

		/**
		 * The first plain argument fills e1 and the second fills e2, so the operand order follows
		 * the order on the command line. A third plain argument, or a missing one, is rejected
		 * when the command is built.
		 */
		public UnionCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if ("-o".equals(arg.toString())) {
					i++;
					output = args.get(i);
				} else {
					if (arg.toString().startsWith("-")) {
						throw new IllegalArgumentException("Unknown argument " + arg.toString() + " in " + toString());
					} else {
						if (e1 == null) {
							e1 = arg;
						} else if (e2 == null) {
							e2 = arg;
						} else {
							throw new IllegalArgumentException("Too many arguments in " + toString());
						}
					}
				}
			}

			if (e1 == null || e2 == null) {
				throw new IllegalArgumentException("Missing argument in " + toString());
			}
		}

		@Override
		public String getName() {
			return "union";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			FSA ret = null;
			FSA fa1 = null;
			FSA fa2 = null;
			// Each operand is converted on its own, so a failure names the operand that is not a
			// usable automaton.
			try {
				fa1 = CmdUtil.castOrLoadFSA(e1.eval(ctx));
			} catch (EvaluationException ee) {
				throw new EvaluationException("ERROR: " + e1.toString() + " is not a valid automaton.");
			}
			try {
				fa2 = CmdUtil.castOrLoadFSA(e2.eval(ctx));
			} catch (EvaluationException ee) {
				throw new EvaluationException("ERROR: " + e2.toString() + " is not a valid automaton.");
			}
			// Union.union signals incompatible inputs with IllegalArgumentException. That
			// exception is wrapped here so callers only need to handle EvaluationException.
			try {
				ret = Union.union(fa1, fa2);
			} catch (IllegalArgumentException e) {
				throw new EvaluationException(e);
			}

			// As in the other commands, -o stores the result and returns null. Otherwise the
			// automaton is returned to the caller.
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
		return "<dl>\n" + "<dt>NAME</dt>\n" + "  <dd>union - Compute the union of the two input automata.</dd>\n"
				+ "\n" + "<dt>SYNOPSIS</dt>\n"
				+ "  <dd>union [-o FILE_OR_LVAL] FILE_OR_LVAL FILE_OR_LVAL</dd>\n" + "\n"
				+ "<dt>DESCRIPTION</dt>\n"
				+ "  <dd>Compute the union of the two input automata and output the resulting\n"
				+ "  automaton.<br/>\n" + "  <br/>\n"
				+ "  <table><tr valign='top'><td>-o</td> <td>Output to a designated file. By default, the result will show on the\n"
				+ "     screen.</td></tr></table></dd>\n" + "\n" + "<dt>EXAMPLE</dt>\n"
				+ "  <dd><pre>union -o c.gff a.gff b.gff</pre></dd>\n" + "</dl>\n";
	}

	@Override
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		return new UnionCommand(args);
	}

}
