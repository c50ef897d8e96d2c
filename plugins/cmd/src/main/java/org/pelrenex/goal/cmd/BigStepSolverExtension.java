/*
 * Supplies options for a solver that accepts none: any argument starting with a dash is reported
 * as unknown, and an empty Properties is returned.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;

public class BigStepSolverExtension extends AbstractGameSolverExtension {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
		for (Expression arg : args) {
			String argstr = arg.toString();
			if (argstr.startsWith("-")) {
				CmdUtil.unknown(argstr);
			}
		}
		return new Properties();
	}

}
