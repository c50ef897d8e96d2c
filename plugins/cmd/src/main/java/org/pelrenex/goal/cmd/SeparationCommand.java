/*
 * Implements a command that rewrites a QPTL formula with QPTLPastFutureSeparator. eval loads the
 * first non-flag argument as QPTL, then applies equivalentRewrite when -e is given and
 * congruentRewrite otherwise. The -plain and -spin flags choose the form of the result.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.logic.qptl.QPTL;
import org.pelrenex.goal.core.logic.qptl.QPTLFormula;
import org.pelrenex.goal.core.logic.qptl.QPTLPastFutureSeparator;

public class SeparationCommand extends CommandExpression {
	
	private Expression e = null;
	private boolean equiv = false;
	private boolean plain = false;
	private boolean spin = false;

	public SeparationCommand(List<Expression> args) throws EvaluationException {
		super(args);
		
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			
			if (argstr.equals("-e")) {
				equiv = true;
			} else if (argstr.equals("-plain")) {
				plain = true;
			} else if (argstr.equals("-spin")) {
				spin = true;
			} else {
				if (argstr.startsWith("-")) {
					unknown(argstr);
				} else {
					if (e == null) {
						e = arg;
					}
				}
			}
		}
		
		if (e == null) {
			throw new EvaluationException("The QPTL formula to be separated is missing.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		QPTL f = CmdUtil.castOrLoadQPTL(e.eval(ctx));
		QPTLPastFutureSeparator sep = new QPTLPastFutureSeparator();
		QPTL g = null;
		if (equiv) {
			g = sep.equivalentRewrite(f);
		} else {
			g = sep.congruentRewrite(f);
		}
		
		// -plain takes precedence over -spin when both are given. With neither flag, the rewritten
		// text is wrapped in a new QPTLFormula object instead of being returned as a string.
		if (plain) {
			return g.toString();
		} else if (spin) {
			return g.toSPINString();
		} else {
			QPTLFormula res = new QPTLFormula();
			res.setFormulaString(g.toString());
			return res;
		}
	}
}
