/*
 * Provides the options for a complement construction that accepts no options at all. getOptions
 * rejects every argument, and the help text is empty.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;

public class WAAComplementExtension extends AbstractComplementConstructionExtension {

	@Override
	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException {
		// Each argument that looks like a flag is passed to CmdUtil.unknown. If any argument still
		// reaches the size check, it is rejected, so only an empty list produces an empty
		// Properties.
		for (int i = 0; i < args.size(); i++) {
			Expression arg = args.get(i);
			if (arg.toString().startsWith("-")) {
				CmdUtil.unknown(arg.toString());
			}
		}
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
