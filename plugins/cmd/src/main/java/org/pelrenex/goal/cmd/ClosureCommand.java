/*
 * Computes an automaton's closure: the constructor selects the operand, and eval converts or loads
 * its value as an FSA before calling Closure.closure.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.Closure;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class ClosureCommand extends CommandExpression {
	
	private Expression e = null;
	
	public ClosureCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			// Every dash option goes to unknown, and only the first other argument is kept as the
			// operand.
			if (argstr.startsWith("-")) {
				unknown(argstr);
			} else if (e == null) {
				e = arg;
			}
		}
		if (e == null) {
			throw new EvaluationException("An automaton is required.");
		}
	}
	
	public Object eval(Context ctx) throws EvaluationException {
		Object res = null;
		
		FSA aut = CmdUtil.castOrLoadFSA(e.eval(ctx));
		res = Closure.closure(aut);
		
		return res;
	}
}
