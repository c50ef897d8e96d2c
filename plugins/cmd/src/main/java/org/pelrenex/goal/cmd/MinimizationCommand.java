/*
 * Reads an -o output name and one positional automaton in the constructor, then in eval casts or
 * loads that argument as an FSA, requires a classic automaton, minimizes it by Hopcroft's method,
 * and saves or returns the result.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.fsa.FSA;
import org.pelrenex.goal.core.aut.fsa.Minimization;

/**
 * Minimizes the automaton given as the only positional argument; further positional arguments are
 * ignored.
 */
public class MinimizationCommand extends CommandExpression {

	private Expression e;
	private Expression output = null;
	
	public MinimizationCommand(List<Expression> args) throws EvaluationException {
		super(args);
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if ("-o".equals(argstr)) {
				// Checking the bound before ++i turns a trailing -o into this error instead of an
				// index exception.
				if (i + 1 >= args.size()) {
					throw new EvaluationException("The output file for -o is missing.");
				}
				output = args.get(++i);
			} else if (argstr.startsWith("-")) {
				unknown(argstr);
			} else if (e == null) {
				e = arg;
			}
		}
		if (e == null) {
			throw new EvaluationException("The automaton to be minimized is missing.");
		}
	}
	
	@Override
	public Object eval(Context ctx) throws EvaluationException {
		FSA aut = null;
		Object ret = null;
		// A load or cast failure is rethrown with a message naming the argument text, dropping the
		// original message.
		try {
			aut = CmdUtil.castOrLoadFSA(e.eval(ctx));
		} catch (EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e.toString() + " is not a valid automaton.");
		}
		// Hopcroft minimization is applied only to classic (NFW) automata; other automata are
		// rejected before minimizing.
		if (!OmegaUtil.isNFW(aut)) {
			throw new EvaluationException("Error: The input automaton is not a classic automaton.");
		}
		
		ret = Minimization.minimizeByHopcroft(aut);
		// When the result is saved, eval returns null instead of the minimized automaton.
		if (output != null) {
			CmdUtil.save(ret, output.stringValue(ctx));
			return null;
		}
		return ret;
	}

}
