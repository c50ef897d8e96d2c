/*
 * Parses two automaton expressions and an optional -m procedure name, then at evaluation loads
 * both automata and builds a simulation for them through SimulationRepository. It computes the
 * simulation's direct simulation relation and returns the boolean from isSimulated. The procedure
 * name comes from the -m value when given, otherwise from the "Simulation2" preference. Argument
 * errors raise IllegalArgumentException from the constructor and evaluation errors raise
 * EvaluationException. The help text lists the names the repository reports at the moment getHelp
 * runs.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.UnsupportedException;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.opt.Simulation2;
import org.pelrenex.goal.core.aut.opt.SimulationRepository;

/**
 * GOAL command extension of simulated.
 */
public class SimulatedExtension extends AbstractCommandExtension {

	class SimulatedCommand extends CommandExpression {

		private Expression name_expr = null;
		private Expression e1 = null;
		private Expression e2 = null;

		public SimulatedCommand(List<Expression> args) {
			super(args);

			// Bare arguments fill e1 and then e2 in order. -m consumes the next argument after
			// checking that one exists, so "simulated a.gff b.gff -m" fails with a
			// missing-argument error.
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if ("-m".equals(arg.toString())) {
					i++;
					if (i >= args.size())
						throw new IllegalArgumentException("Missing argument in "
								+ toString());
					name_expr = args.get(i);
				} else {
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
			}

			// Both operands are required; "simulated a.gff" fails here rather than at evaluation.
			if (e1 == null || e2 == null) {
				throw new IllegalArgumentException("Missing argument in "
						+ toString());
			}
		}

		@Override
		public String getName() {
			return "simulated";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Object obj;
			FSA aut1 = null;
			FSA aut2 = null;

			// Each operand has its own try block, so the error message names the expression that
			// failed to evaluate or load.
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

			// The -m expression is evaluated only when present; otherwise the name stored under
			// the "Simulation2" preference is used.
			String name = name_expr == null ? Preference
					.getPreference("Simulation2") : name_expr
					.stringValue(ctx);

			Simulation2 sim;
			try {
				// The direct simulation relation is computed before isSimulated is asked, and the
				// boolean is returned as the command's value.
				sim = SimulationRepository.getSimulation2(name, aut1, aut2);
				sim.computeDirectSimulationRelation();

				return sim.isSimulated();
			} catch (UnsupportedException e) {
				throw new EvaluationException(e);
			}

		}
	}

	@Override
	public String getHelp() {
		// Builds an HTML list of every registered simulation name for the -m entry in the help
		// text.
		String names = "<ul>";
		for (String name : SimulationRepository.getNames2()) {
			names += "     <li>" + name + "</li>\n";
		}
		names += "</ul>";
		String help = "<dl>\n";
		help += "<dt>NAME</dt>\n";
		help += "  <dd>simulated - Check whether the first automaton can be simulated by the\n  second automaton.</dd>\n\n";
		help += "<dt>SYNOPSIS</dt>\n";
		help += "  <dd>simulated [-m EXPR] EXPR EXPR</dd>\n\n";
		help += "<dt>DESCRIPTION</dt>\n";
		help += "  <dd>Check whether the first automata can be simulated by the second automaton.\n"
				+ "  Return \"true\" if it is the case, and \"false\" otherwise.</dd>\n\n";

		help += "  <table><tr valign='top'><td>-m</td> <td>Specify the name of the simulation computation procedure.\n"
				+ "     If this argument is absent, the default simulation procedure will be used.\n"
				+ "     Below is the list of available names:<br/>\n";
		help += names + "</td></tr></table>\n";
		help += "\n";

		help += "<dt>EXAMPLE</dt>\n";
		help += "  <dd><pre>simulated a.gff b.gff</pre></dd>\n";
		help += "</dl>\n";
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args)
			throws IllegalArgumentException {
		return new SimulatedCommand(args);
	}

}
