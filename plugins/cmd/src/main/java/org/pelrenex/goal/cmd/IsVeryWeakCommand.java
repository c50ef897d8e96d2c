/*
 * Builds a command from its parsed arguments, keeping one automaton expression, and on evaluation
 * turns that expression into an automaton and returns the result of the very-weak test from
 * OmegaUtil.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;

/**
 * The functional command to check whether an automaton is very weak.
 */
public class IsVeryWeakCommand extends CommandExpression {
	private Expression e = null; // file
	
	public IsVeryWeakCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			// Dash-prefixed arguments go to unknown; of the rest only the first is kept and later
			// ones are ignored.
			if (argstr.startsWith("-")) {
				unknown(argstr);
			} else if (e == null) {
				e = arg;
			}
		}
		if (e == null) {
			throw new EvaluationException("An automaton is required for the test of weakness.");
		}
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object res = null;
		Automaton fa = null;
		try {
			fa = CmdUtil.castOrLoadAutomaton(e.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e.toString() + " is not a valid automaton.");
		}
		res = OmegaUtil.isVeryWeak(fa);
		return res;
	}
}
