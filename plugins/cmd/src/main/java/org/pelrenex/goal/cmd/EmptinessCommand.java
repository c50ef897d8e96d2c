/*
 * Loads an FSA from its single argument and returns Boolean.TRUE when Emptiness reports its
 * language empty, Boolean.FALSE otherwise. Later positional arguments are ignored, and each dash
 * argument goes to unknown.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.Emptiness;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class EmptinessCommand extends CommandExpression {
	
	private Expression e;
	
	public EmptinessCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if (argstr.startsWith("-")) {
				unknown(argstr);
			} else if (e == null) {
				e = arg;
			}
		}
		if (e == null) {
			throw new EvaluationException("An automaton is required in emptiness testing.");
		}
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object ret = null;
		FSA fa = null;
		try {
			fa = CmdUtil.castOrLoadFSA(this.e.eval(ctx));
		} catch (EvaluationException ee) {
			// Any load failure is replaced by a message naming the argument's text, and the
			// original error is dropped.
			throw new EvaluationException("ERROR: " + this.e.toString() + " is not a valid automaton.");
		}
		try {
			Emptiness.Result result = Emptiness.isEmpty(fa);
			if (result.isEmpty()) {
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
