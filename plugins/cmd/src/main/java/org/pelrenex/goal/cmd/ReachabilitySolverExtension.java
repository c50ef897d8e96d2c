/*
 * Reads the options of a reachability game solver: -max sets O_MAX_STRATEGY, which is false
 * otherwise. Non-dash arguments are ignored, and any other dash argument is reported through
 * CmdUtil.unknown. No flag takes a value, so a plain iterator is enough.
 */
package org.pelrenex.goal.cmd;

import java.util.Iterator;
import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.game.ReachabilitySolver;

public class ReachabilitySolverExtension extends AbstractGameSolverExtension {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
		Properties options = new Properties();

		boolean max = false;

		for( Iterator<Expression> it = args.iterator(); it.hasNext(); ) {
			Expression arg = it.next();
			String argstr = arg.toString();
			if( "-max".equals(argstr) ) {
				max = true;
			}
			else {
				if( argstr.startsWith("-") ) {
					CmdUtil.unknown(argstr);
				}
			}
		}

		options.setProperty(ReachabilitySolver.O_MAX_STRATEGY, max);

		return options;
	}

}
