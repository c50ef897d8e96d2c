/*
 * Checks whether two automata are simulation equivalent. The constructor accepts exactly two bare
 * expressions and no options. At evaluation it loads both operands as automata and returns the
 * boolean that SimulationEquivalence reports through equiv().
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.SimulationEquivalence;

/**
 * GOAL command extension of simulation equivalence.
 */
public class SimulationEquivalenceExtension extends AbstractCommandExtension {

	class SimulationEquivalenceCommand extends CommandExpression {

		private Expression e1 = null;
		private Expression e2 = null;

		public SimulationEquivalenceCommand(List<Expression> args) {
			super(args);

			// No options exist here, so any dash-prefixed argument is rejected. The first two bare
			// arguments fill e1 and e2, and a third is refused.
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if (arg.toString().startsWith("-"))
					throw new IllegalArgumentException("Unknown argument "
							+ arg.toString() + " in " + toString());
				if (e1 == null) {
					e1 = arg;
				} else if (e2 == null) {
					e2 = arg;
				} else {
					throw new IllegalArgumentException(
							"Too many arguments in " + toString());
				}
			}

			// Fewer than two operands, as in "simequiv a.gff", fail at parse time.
			if (e1 == null || e2 == null) {
				throw new IllegalArgumentException("Missing argument in "
						+ toString());
			}
		}

		@Override
		public String getName() {
			return "simequiv";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Object obj;
			FSA aut1 = null;
			FSA aut2 = null;

			// Each operand is loaded in its own try block, so the error names the expression that
			// failed.
			try {
				obj = e1.eval(ctx);
				aut1 = CmdUtil.castOrLoadFSA(obj);
			} catch (EvaluationException ee) {
				throw new EvaluationException("ERROR: " + e1.toString()
						+ " is not a valid finite state automaton.");
			}

			try {
				obj = e2.eval(ctx);
				aut2 = CmdUtil.castOrLoadFSA(obj);
			} catch (EvaluationException ee) {
				throw new EvaluationException("ERROR: " + e2.toString()
						+ " is not a valid finite state automaton.");
			}

			// isEquivalent returns a result object; only its equiv() flag becomes the command's
			// value, with aut1 and aut2 passed in argument order.
			return SimulationEquivalence.isEquivalent(aut1, aut2).equiv();

		}
	}

	@Override
	public String getHelp() {
		String help = "<dl>\n";
		help += "<dt>NAME</dt>\n";
		help += "  <dd>simequiv - Check whether two automata are simulation equivalent.</dd>\n\n";
		help += "<dt>SYNOPSIS</dt>\n";
		help += "  <dd>simequiv EXPR EXPR</dd>\n\n";
		help += "<dt>DESCRIPTION</dt>\n";
		help += "  <dd>Check whether the two automata are simulation equivalent.\n"
				+ "  Return \"true\" if it is the case, and \"false\" otherwise.</dd>\n\n";

		help += "<dt>EXAMPLE</dt>\n";
		help += "  <dd><pre>simequiv a.gff b.gff</pre></dd>\n";
		help += "</dl>\n";
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args)
			throws IllegalArgumentException {
		return new SimulationEquivalenceCommand(args);
	}

}
