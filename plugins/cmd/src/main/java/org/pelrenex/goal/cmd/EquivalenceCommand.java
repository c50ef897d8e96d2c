/*
 * Loads two automata from the first two non-option arguments and returns Boolean.TRUE if
 * Equivalence reports them equivalent, Boolean.FALSE otherwise. Each operand is loaded in its own
 * try, so the error names the one that failed. An IllegalArgumentException from the check is
 * wrapped as an EvaluationException.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.fsa.Equivalence;

public class EquivalenceCommand extends CommandExpression {
	
	private Expression e1, e2;
	
	public EquivalenceCommand(List<Expression> args) throws EvaluationException {
		super(args);
		// Positional arguments after the second are ignored.
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if (argstr.startsWith("-")) {
				unknown(argstr);
			} else if (e1 == null) {
				e1 = arg;
			} else if (e2 == null) {
				e2 = arg;
			}
		}
		// e1 is null only when no positional argument was given, so both are missing. A null e2
		// alone means exactly one was given.
		if (e1 == null) {
			throw new EvaluationException("Two automata for equivalence testing are missing.");
		}
		if (e2 == null) {
			throw new EvaluationException("The second automaton for equivalence testing is missing.");
		}
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object ret = null;
		Automaton omega1 = null;
		Automaton omega2 = null;
		try {
			omega1 = CmdUtil.castOrLoadAutomaton(e1.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e1.toString() + " is not a valid automaton.");
		}
		try {
			omega2 = CmdUtil.castOrLoadAutomaton(e2.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e2.toString() + " is not a valid automaton.");
		}
		try {
			Equivalence.Result result = new Equivalence().isEquivalent(omega1, omega2);
			if (result.isEquivalent()) {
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
