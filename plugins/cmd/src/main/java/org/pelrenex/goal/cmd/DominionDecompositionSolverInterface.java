/*
 * Option parser for the dominion decomposition solver. It accepts no options, reports each dash
 * argument through CmdUtil.unknown and returns empty Properties.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;

public class DominionDecompositionSolverInterface extends
    AbstractGameSolverInterface {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args)
			throws EvaluationException {
		for(Expression arg : args){
			String argstr = arg.toString();
			if(argstr.startsWith("-")){
				CmdUtil.unknown(argstr);
			}
		}
		return new Properties();
	}
}
