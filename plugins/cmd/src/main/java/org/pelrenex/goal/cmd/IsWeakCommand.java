/*
 * Builds a command that checks an automaton with OmegaUtil.isWeak. The constructor keeps the first
 * argument not starting with "-" as the operand, and eval later resolves that operand to an
 * automaton.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.OmegaUtil;

/**
 * Evaluates to the result of OmegaUtil.isWeak on a single automaton argument.
 */
public class IsWeakCommand extends CommandExpression{
	
	private Expression e = null;

	public IsWeakCommand(List<Expression> args) throws EvaluationException {
		super(args);
		
		// Every argument starting with "-" goes to unknown; any non-dash argument after the first
		// is ignored.
		for(int i = 0; i < args.size(); i++){
			Expression arg = args.get(i);
			String argstr = arg.toString();
			if(argstr.startsWith("-")){
				unknown(argstr);
			}else if(e == null){
				e = arg;	
			}
		}
		
		if(e == null){
			throw new EvaluationException("An automaton is required for the test of very weakness.");
		}
	}

	@Override
	public Object eval(Context ctx) throws EvaluationException {
		Object res = null;
		Automaton fa = null;
		try{
			// The operand may evaluate to an automaton or to something CmdUtil can load as one.
			fa = CmdUtil.castOrLoadAutomaton(e.eval(ctx));
		}catch (EvaluationException ee) {
			// The original error is dropped and replaced by one naming the operand expression.
			throw new EvaluationException("ERROR: " + e.toString() + " is not a valid automaton.");
		}
		
		res = OmegaUtil.isWeak(fa);
		
		return res;
	}

}
