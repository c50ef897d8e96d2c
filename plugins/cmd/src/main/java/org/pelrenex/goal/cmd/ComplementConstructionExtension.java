package org.pelrenex.goal.cmd;

import org.pelrenex.goal.core.comp.ComplementConstruction;

/**
 * A complement construction in this command is an extension indeed.
 * 
 *
 */
public interface ComplementConstructionExtension extends CommandDescriptor, CommandConfigurator {
	/**
	 * Get the complementation construction class.
	 * 
	 * @return	the construction class
	 */
	public Class<? extends ComplementConstruction<?, ?>> getConstructionClass();

	/**
	 * Sets the class that ComplementCommand instantiates through reflection for this construction.
	 */
	public void setConstructionClass(Class<? extends ComplementConstruction<?, ?>> constructionClass);
}
