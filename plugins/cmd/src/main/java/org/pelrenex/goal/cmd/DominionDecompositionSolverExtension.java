/*
 * Supplies options for a game solver that takes none. Each argument starting with "-" is handed to
 * CmdUtil.unknown, other arguments are ignored, and a fresh empty Properties is returned.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;

public class DominionDecompositionSolverExtension extends AbstractGameSolverExtension {
	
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
