/*
 * Option parser for the recursive game solver. It accepts no flags: any dash argument is passed to
 * unknown, and it always returns an empty Properties.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;

public class RecursiveSolverInterface extends AbstractGameSolverInterface {

	@Override
	public Properties getOptions(
			Context ctx,
			List<Expression> args) throws EvaluationException {
		for(Expression arg : args){
			String argstr = arg.toString();
			if(argstr.startsWith("-")){
				CmdUtil.unknown(argstr);
			}
		}
		return new Properties();
	}

}
