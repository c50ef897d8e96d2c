/*
 * Implements a command that builds an ascending list of integers from one, two or three numeric
 * arguments. Any extra numbers are ignored, and the arguments are read as ints only when eval
 * runs.
 */
package org.pelrenex.goal.cmd;

import java.util.ArrayList;
import java.util.List;

public class SeqCommand extends CommandExpression {

	private Expression e1 = null;
	private Expression e2 = null;
	private Expression e3 = null;
	
	public SeqCommand(List<Expression> args) throws EvaluationException {
		super(args);
		
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if (argstr.startsWith("-")) {
				unknown(argstr);
			} else {
				if (e1 == null) {
					e1 = arg;
				} else if (e2 == null) {
					e2 = arg;
				} else if (e3 == null) {
					e3 = arg;
				}
			}
		}
		
		if (e1 == null) {
			throw new EvaluationException("At least one number should be specified.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		int first = 1;
		int inc = 1;
		int last = 1;
		
		// One argument gives last, with first and inc left at 1. Two give first and last, and
		// three give first, inc and last. For example, 2 3 11 yields [2, 5, 8, 11], and 5 alone
		// yields [1, 2, 3, 4, 5].
		if (e2 == null) {
			last = e1.intValue(ctx);
		} else {
			if (e3 == null) {
				first = e1.intValue(ctx);
				last = e2.intValue(ctx);
			} else {
				first = e1.intValue(ctx);
				inc = e2.intValue(ctx);
				last = e3.intValue(ctx);
			}
		}
		
		// A non-positive increment is rejected only when the range is non-empty. When first is
		// greater than last, the loop never runs and an empty list is returned whatever inc is.
		if (inc <= 0 && first <= last) {
			throw new EvaluationException("Increment should be positive.");
		}
		
		List<Integer> ret = new ArrayList<Integer>();
		for (int i = first; i <= last; i += inc) {
			ret.add(i);
		}
		
		return ret;
	}
}
