/*
 * Supplies the option parser for the Muller-Schupp complementation. It takes no options and, when
 * it returns, gives an empty Properties.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;

/**
 * Creates the Muller-Schupp complementation command.
 * 
 */
public class MullerSchuppComplementExtension extends AbstractComplementConstructionExtension {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			if (arg.toString().startsWith("-")) {
				CmdUtil.unknown(arg.toString());
			}
		}

		// Any argument left after the dash check, positional or not, makes the call fail.
		if (args.size() > 0) {
			throw new EvaluationException("Too many arguments.");
		}

		return new Properties();
	}

	@Override
	public String getHelp() {
		return "";
	}

}
