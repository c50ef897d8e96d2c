/*
 * Declares how a command derives its option properties from the context and its argument
 * expressions.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;

public interface CommandConfigurator {

	public Properties getOptions(Context ctx, List<Expression> arguments) throws EvaluationException;
	
}
