/*
 * Reports state and transition counts of an automaton. The constructor records which count to
 * give, through -s or -t, and the single automaton expression. eval loads the automaton and
 * returns an Integer, or for the default case a two-element list. Any load failure is reported as
 * an EvaluationException saying stat applies only to omega automata.
 */
package org.pelrenex.goal.cmd;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;

public class StatExtension extends AbstractCommandExtension {

	/**
	 * Selects the result shape: states only, transitions only, or both as a list.
	 */
	private enum StatFlag {
		StateOnly, TranOnly, All
	};

	class StatCommand extends CommandExpression {

		private StatFlag flag = StatFlag.All;
		private Expression e = null;

		public StatCommand(List<Expression> args) {
			super(args);

			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				// -s and -t overwrite the same field, so the last one wins: "stat -s -t a.gff"
				// counts transitions.
				if ("-s".equals(arg.toString())) {
					flag = StatFlag.StateOnly;
				} else if ("-t".equals(arg.toString())) {
					flag = StatFlag.TranOnly;
				} else {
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
			return "stat";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Object ret = null;
			Object obj = e.eval(ctx);

			try {
				FSA omega = CmdUtil.castOrLoadFSA(obj);

				switch (flag) {
				case StateOnly:
					ret = omega.getStateSize();
					break;
				case TranOnly:
					// Transitions are completed before counting, so the reported size is that of
					// the completed transition relation.
					omega.completeTransitions();
					ret = omega.getTransitionSize();
					break;
				case All:
					// The list holds the state count at index 0 and the transition count at index
					// 1, for example [3, 12].
					ArrayList<Integer> arr = new ArrayList<Integer>();
					omega.completeTransitions();
					arr.add(omega.getStateSize());
					arr.add(omega.getTransitionSize());
					ret = arr;
					break;
				}

			} catch (EvaluationException ee) {
				throw new EvaluationException(
						"ERROR: the command stat cannot be applied to objects other than omega automata.");
			}

			return ret;
		}
	}

	@Override
	public String getHelp() {
		String help = "<dl>\n";
		help += "<dt>NAME</dt>\n";
		help += "  <dd>stat - Get the number of states or the number of transitions of the input\n";
		help += "  automaton.</dd>\n\n";
		help += "<dt>SYNOPSIS</dt>\n";
		help += "  <dd>stat [-s | -t ] FILE_OR_LVAL</dd>\n\n";
		help += "<dt>DESCRIPTION</dt>\n";
		help += "  <dd>Get the number of states or the number of transitions of the input\n";
		help += "  automaton.<br/>\n";
		help += "  <br/>\n";
		help += "  <table><tr valign='top'><td>-s</td> <td>Get the number of states only.</td></tr>\n";
		help += "  <tr valign='top'><td>-t</td> <td>Get the number of transitions only.</td></tr></table></dd>\n\n";
		help += "<dt>EXAMPLE</dt>\n";
		help += "<dd><pre>  stat -s a.gff\n  stat -t a.gff\n  stat a.gff</pre></dd>\n";
		help += "</dl>\n";
		return help;
	}

	@Override
	public CommandExpression parse(List<Expression> args)
			throws IllegalArgumentException {
		return new StatCommand(args);
	}
}
