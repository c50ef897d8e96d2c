/*
 * Describes one complementation algorithm for the complement command. It holds its registry name,
 * the ComplementConstruction class to instantiate and its help text, and getOptions turns the
 * command's leftover arguments into construction options.
 */
package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.comp.ComplementConstruction;

public interface ComplementConstructionInterface {
	
	public String getName();

	public void setName(String name);
	
	public Class<? extends ComplementConstruction<?, ?>> getConstructionClass();

	public void setConstructionClass(Class<? extends ComplementConstruction<?, ?>> constructionClass);

	public Properties getOptions(Context ctx, List<Expression> args) throws EvaluationException;
	
	public String getHelp();

	public void setHelp(String help);
}
