/*
 * Adjusts the accepting set of an automaton operand. The constructor scans the arguments for -max
 * and -min and the first non-option operand; eval loads that operand as an FSA, applies the
 * requested changes to it in place and returns it.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class AccCommand extends CommandExpression {

	private boolean max = false;
	private boolean min = false;
	
	private Expression e = null;
	
	public AccCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if ("-max".equals(argstr)) {
				max = true;
			} else if ("-min".equals(argstr)) {
				min = true;
			} else if (argstr.startsWith("-")) {
				unknown(argstr);
			} else {
				// Only the first plain argument is kept; any later one is ignored.
				if (e == null) {
					e = arg;
				}
			}
		}
		if (e == null) {
			throw new EvaluationException("An automaton is required.");
		}
	}
	
	/** 
	 * @see org.pelrenex.goal.cmd.CommandExpression#eval(org.pelrenex.goal.cmd.Context)
	 */
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		FSA aut = CmdUtil.castOrLoadFSA(e.eval(ctx));
		// With both flags, maximization runs first and minimization second, on the same automaton.
		if (max) {
			OmegaUtil.maximizeAcceptingSet(aut);
		}
		if (min) {
			OmegaUtil.minimizeAcceptingSet(aut);
		}
		return aut;
	}

}
