/*
 * Defines the equivalence command, which takes two automaton operands. It evaluates to
 * Boolean.TRUE when Equivalence reports they accept the same language and to Boolean.FALSE
 * otherwise. The constructor fills the operands in argument order. Eval loads the first operand,
 * then the second, before running the check, so a bad first operand is reported even if the second
 * is bad too. Failures from loading or from the check surface as EvaluationException.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.Equivalence;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class EquivalenceExtension extends AbstractCommandExtension {

	class EquivalenceCommand extends CommandExpression {

		private Expression e1;
		private Expression e2;

		public EquivalenceCommand(List<Expression> args) {
			super(args);
			for (int i = 0; i < args.size(); i++) {
				Expression arg = args.get(i);
				if (arg.toString().startsWith("-")) {
					throw new IllegalArgumentException("Unknown argument "
							+ arg.toString() + " in " + this.toString());
				}

				// Positional arguments fill e1 then e2, and a third one throws. Fewer than two
				// fail the check after the loop, e.g. "equivalence a.gff" leaves e2 null.
				if (e1 == null) {
					this.e1 = arg;
				} else if (e2 == null) {
					this.e2 = arg;
				} else {
					throw new IllegalArgumentException("Too many arguments in "
							+ this.toString());
				}

			}

			if (this.e1 == null || this.e2 == null) {
				throw new IllegalArgumentException("Missing argument in "
						+ this.toString());
			}
		}

		@Override
		public String getName() {
			return "equivalence";
		}

		@Override
		public Object eval(Context ctx) throws EvaluationException {
			Object ret = null;

			FSA omega1 = null;
			FSA omega2 = null;

			try {
				omega1 = CmdUtil.castOrLoadFSA(e1.eval(ctx));
			} catch (EvaluationException ee) {
				// Only a message naming the failing expression is kept; the caught exception is
				// not chained.
				throw new EvaluationException("ERROR: " + e1.toString()
						+ " is not a valid automaton.");
			}

			try {
				omega2 = CmdUtil.castOrLoadFSA(e2.eval(ctx));
			} catch (EvaluationException ee) {
				throw new EvaluationException("ERROR: " + e2.toString()
						+ " is not a valid automaton.");
			}
			
			try {
			    // A fresh Equivalence instance is created for every evaluation.
			    Equivalence.Result result = new Equivalence().isEquivalent(omega1, omega2);
			    
			    if (result.isEquivalent()) {
				ret = Boolean.TRUE;
			    } else {
				ret = Boolean.FALSE;
			    }
			    return ret;
			}catch (IllegalArgumentException e) {
			    throw new EvaluationException(e);
			}
		}

	}

	@Override
	public String getHelp() {
		return "<dl>\n" + "<dt>NAME</dt>\n" + "  <dd>equivalence - "
				+ "Check whether two automata accept the same language.</dd>\n" + "\n"
				+ "<dt>SYNOPSIS</dt>\n"
				+ "  <dd>equivalence FILE_OR_LVAL FILE_OR_LVAL</dd>\n" + "\n"
				+ "<dt>DESCRIPTION</dt>\n"
				+ "  <dd>Check whether the first input automaton and the second one accept the same\n"
				+ "  language. Return \"true\" if it is the case, and \"false\" otherwise.</dd>\n" + "\n"
				+ "<dt>EXAMPLE</dt>\n"
				+ "  <dd><pre>equivalence a.gff b.gff</pre></dd>\n" + "</dl>\n";
	}

	@Override
	public CommandExpression parse(List<Expression> args)
			throws IllegalArgumentException {
		return new EquivalenceCommand(args);
	}

}
