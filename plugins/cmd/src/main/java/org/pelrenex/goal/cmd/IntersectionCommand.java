/*
 * Parses command arguments into two automaton expressions and an optional -o output name. On
 * evaluation it loads or casts both operands to FSAs and intersects them, then either saves the
 * result to the named file and returns null, or returns it.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Intersection;

public class IntersectionCommand extends CommandExpression {

	private Expression e1, e2;
	private Expression output = null;
	
	public IntersectionCommand(List<Expression> args) throws EvaluationException {
		super(args);
		// The first two arguments not starting with a dash become the operands in order, and later
		// ones are ignored; for example "a b -o out" gives e1=a, e2=b, output=out.
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if ("-o".equals(argstr)) {
				if (i + 1 >= args.size()) {
					throw new EvaluationException("The output file name after -o is missing.");
				}
				// The pre-increment consumes the file name so the next pass does not take it as an
				// operand.
				output = args.get(++i);
			} else if (argstr.startsWith("-")) {
				unknown(argstr);
			} else if (e1 == null) {
				e1 = arg;
			} else if (e2 == null) {
				e2 = arg;
			}
		}
		if (e1 == null) {
			throw new EvaluationException("Two automata are required for intersection.");
		}
		if (e2 == null) {
			throw new EvaluationException("The second automaton for intersection is missing.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		FSA ret = null;
		FSA fa1 = null, fa2 = null;
		try {
			fa1 = CmdUtil.castOrLoadFSA(e1.eval(ctx));
		} catch (EvaluationException ee) {
			// The underlying exception is replaced by a message naming the operand expression as
			// written.
			throw new EvaluationException("ERROR: " + e1.toString() + " is not a valid automaton.");
		}
		try {
			fa2 = CmdUtil.castOrLoadFSA(e2.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e2.toString() + " is not a valid automaton.");
		}
		try {
			ret = Intersection.intersect(fa1, fa2);
		} catch (IllegalArgumentException e) {
			throw new EvaluationException(e);
		}
		if (output != null) {
			CmdUtil.save(ret, output.stringValue(ctx));
			return null;
		}
		return ret;
	}
}
