/*
 * Option parser for the recursive game solver, which accepts no options: it reports every dash
 * argument through CmdUtil.unknown and returns an empty Properties object.
 */
package org.pelrenex.goal.cmd;

import java.util.Iterator;
import java.util.List;

import org.pelrenex.goal.core.Properties;

public class RecursiveSolverExtension extends AbstractGameSolverExtension {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {

		for( Iterator<Expression> it = args.iterator(); it.hasNext(); ) {
			Expression arg = it.next();
			String argstr = arg.toString();
			if( argstr.startsWith("-") ) {
				CmdUtil.unknown(argstr);
			}
		}

		return new Properties();
	}
}
