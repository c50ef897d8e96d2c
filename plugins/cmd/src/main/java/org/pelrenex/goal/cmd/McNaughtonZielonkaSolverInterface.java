/*
 * Accepts no options for this game solver: every dash-prefixed argument is passed to
 * CmdUtil.unknown, and an empty Properties is returned.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;

public class McNaughtonZielonkaSolverInterface extends AbstractGameSolverInterface {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args)
			throws EvaluationException {
		for(Expression arg : args) {
			String argstr = arg.toString();
			if(argstr.startsWith("-")) {
				CmdUtil.unknown(argstr);
			}
		}
		
		return new Properties();
	}

}
