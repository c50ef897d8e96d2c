/*
 * Option parser that defines no options: each argument beginning with "-" goes to CmdUtil.unknown,
 * others are ignored, and an empty Properties is returned.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;

public class ClassicalBuchiSolverExtension extends AbstractGameSolverExtension {
	public ClassicalBuchiSolverExtension() {
	}
	
	@Override
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
		for ( Expression arg : args ) {
			String argstr = arg.toString();

			if ( argstr.startsWith("-") ) {
				CmdUtil.unknown(argstr);
			}
		}
		
		return new Properties();
	}

}
