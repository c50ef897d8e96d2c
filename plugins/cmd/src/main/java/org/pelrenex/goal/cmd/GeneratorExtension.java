package org.pelrenex.goal.cmd;

import org.pelrenex.goal.core.Generator;

/**
 * A generator of random objects: its name and help, the generator class, and how the arguments of
 * a command become the generator's options.
 */
public interface GeneratorExtension extends CommandDescriptor, CommandConfigurator {

	public Class<? extends Generator<?>> getGenerator();

	public void setGenerator(Class<? extends Generator<?>> cls);

}
