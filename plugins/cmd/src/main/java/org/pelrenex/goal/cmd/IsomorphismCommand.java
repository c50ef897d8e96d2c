/*
 * Takes the first two non-option arguments as automata and rejects any dash argument through
 * unknown. On evaluation it asks Morphism for an isomorphism between them and returns that result,
 * or false when none is found.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.Morphism;

public class IsomorphismCommand extends CommandExpression {
	
	private Expression e1 = null, e2 = null;
	
	public IsomorphismCommand(List<Expression> args) throws EvaluationException {
		super(args);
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
		if (e1 == null) {
			throw new EvaluationException("Two automata for isomorphism test are missing.");
		}
		if (e2 == null) {
			throw new EvaluationException("The second automaton for isomorphism test is missing.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object ret = null;
		Automaton omega1 = null, omega2 = null;
		try {
			omega1 = CmdUtil.castOrLoadAutomaton(e1.eval(ctx));
		} catch(EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e1.toString() + " is not a valid automaton.");
		}
		try {
			omega2 = CmdUtil.castOrLoadAutomaton(e2.eval(ctx));
		} catch(EvaluationException ee) {
			throw new EvaluationException("ERROR: " + e2.toString() + " is not a valid automaton.");
		}
		
		// A null result means no isomorphism and becomes Boolean false, so this command never
		// yields null.
		ret = Morphism.getIsomorphism(omega1, omega2);
		if (ret == null) ret = false;
		return ret;
	}

}
