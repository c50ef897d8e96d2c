/*
 * Supplies solver options from command arguments. It accepts no options, so each dash argument is
 * reported through CmdUtil.unknown and an empty Properties is returned.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;

public class McNaughtonZielonkaSolverExtension extends AbstractGameSolverExtension {
	
	@Override
	public Properties getOptions(Context ctx, List<Expression> args)
			throws EvaluationException {
		for (Expression arg : args) {
			String argstr = arg.toString();
			if (argstr.startsWith("-")) {
				CmdUtil.unknown(argstr);
			}
		}
		return new Properties();
	}
}
