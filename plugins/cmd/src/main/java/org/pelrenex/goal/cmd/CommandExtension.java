package org.pelrenex.goal.cmd;

/**
 * 
 * A command extension is used when a developer wants to extend the system with
 * a new command. In general, to provide the new functionality, it can be
 * implemented as a method of this class; however, as a complex program, a
 * command ({@link CommandExpression}) will be easier to maintain.
 * 
 */
public interface CommandExtension extends CommandDescriptor {

	/**
	 * Return the corresponding {@link CommandExpression} class.
	 */
	public Class<? extends CommandExpression> getCommandClass();

}
