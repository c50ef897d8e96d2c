/*
 * Parses the arguments of the simplify command into one input expression, an optional method name
 * and an optional output target, then at evaluation loads the automaton, clones it and runs one
 * optimizer on the copy. All parsing happens in the SimplifyCommand constructor, so argument
 * errors surface as IllegalArgumentException when parse is called. A bad automaton only surfaces
 * later, from eval, as an EvaluationException. The simplified copy is either returned or, when -o
 * was given, saved and replaced by null.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.PruningFairSets;
import org.pelrenex.goal.core.aut.opt.RabinIndex;
import org.pelrenex.goal.core.aut.opt.SimulationOptimizer;
import org.pelrenex.goal.core.aut.opt.WringOptimizer;

/**
 * GOAL command extension of simplify.
 */
public class SimplifyExtension extends AbstractCommandExtension {

	/**
	 * Holds the parsed pieces: e is the automaton expression, method_expr the -m value and output
	 * the -o target; the last two stay null when their option is absent.
	 */
	class SimplifyCommand extends CommandExpression {

		private Expression e = null;
		private Expression method_expr = null;
		private Expression output = null;

		public SimplifyCommand(List<Expression> args) {
			super(args);

			// For -m and -o the index is advanced an extra step so the following argument is taken
			// as the option's value; for "-m wring a.gff" index 1 becomes method_expr and only
			// a.gff reaches e.
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if ("-m".equals(arg.toString())) {
					i++;
					method_expr = args.get(i);
				} else if ("-o".equals(arg.toString())) {
					i++;
					output = args.get(i);
				} else {
					// Any other dash-prefixed argument is rejected, and a second bare argument is
					// refused, so exactly one input expression can remain.
					if (arg.toString().startsWith("-"))
						throw new IllegalArgumentException("Unknown argument "
								+ arg.toString() + " in " + toString());
					if (e != null) {
						throw new IllegalArgumentException(
								"Too many arguments in " + toString());
					}

					e = arg;
				}
			}

			if (e == null) {
				throw new IllegalArgumentException("Missing argument in "
						+ toString());
			}
		}

		@Override
		public String getName() {
			return "simplify";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Object obj;
			FSA aut = null;

			try {
				obj = e.eval(ctx);
				aut = CmdUtil.castOrLoadFSA(obj);
			} catch (EvaluationException ee) {
				throw new EvaluationException("ERROR: " + e.toString()
						+ " is not a valid automaton.");
			}

			// The optimizers below change the automaton they are given, so working on a clone
			// leaves the evaluated object unchanged.
			aut = aut.clone();

			if (method_expr == null) {
				new SimulationOptimizer().optimize(aut);
			} else {
				// Names are matched case-insensitively, so "Wring" and "wring" pick the same
				// optimizer; without -m the simulation optimizer is used.
				String method = method_expr.stringValue(ctx);

				if ("simulation".equalsIgnoreCase(method)) {
					new SimulationOptimizer().optimize(aut);
				} else if ("rabinindex".equalsIgnoreCase(method)) {
					new RabinIndex().optimize(aut);
				} else if ("pruningfairset".equalsIgnoreCase(method)) {
					new PruningFairSets().optimize(aut);
				} else if ("wring".equalsIgnoreCase(method)) {
					new WringOptimizer().optimize(aut);
				}
			}

			// With -o the copy is written to the named target and the command yields null instead
			// of the automaton.
			if (output != null) {
				CmdUtil.save(aut, output.stringValue(ctx));
				return null;
			} else {
				return aut;
			}

		}
	}

	@Override
	public String getHelp() {
		String help = "<dl>\n";
		help += "<dt>NAME</dt>\n";
		help += "  <dd>simplify - Simplify an automaton.</dd>\n\n";
		help += "<dt>SYNOPSIS</dt>\n";
		help += "  <dd>simplify [ -m EXPR | -o FILE_OR_LVAL ] FILE_OR_LVAL</dd>\n\n";
		help += "<dt>DESCRIPTION</dt>\n";
		help += "  <dd>Simplify the input automaton and return the resulting equivalent automaton\n"
				+ "  of the same type.<br/>\n" + "  <br/>\n";

		help += "  <table><tr valign='top'><td>-m</td> <td>Specify the algorithm used for simplification.\n"
				+ "     The value can be simulation, pruningfairset, wring, or rabinindex. By\n"
				+ "     default, simulation will be used.</td></tr>\n";
		help += "  <tr valign='top'><td>-o</td> <td>Output to a designated file. By default, the result will show on the\n"
				+ "     screen.</td></tr></table></dd>\n\n";
		help += "<dt>EXAMPLE</dt>\n";
		help += "  <dd><pre>simplify -o b.gff a.gff</pre></dd>\n";
		help += "</dl>\n";
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args)
			throws IllegalArgumentException {
		return new SimplifyCommand(args);
	}

}
