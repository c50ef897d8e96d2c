/*
 * Builds the option set for this game solver from command arguments, defining no options of its
 * own.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;

public class BigStepSolverInterface extends AbstractGameSolverInterface {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
		// check illegal argument
		for(Expression arg : args) {
			String argstr = arg.toString();
			// Any argument starting with a dash goes to CmdUtil.unknown; others are ignored.
			if (argstr.startsWith("-"))
				CmdUtil.unknown(argstr);
		}
		
		return new Properties();
	}
	

}
