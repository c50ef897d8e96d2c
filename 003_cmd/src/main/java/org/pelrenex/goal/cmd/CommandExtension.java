/*
 * Describes a command for CommandRepository: its lookup name, full name, help text, and the
 * CommandExpression class that is instantiated to run it.
 */
package org.pelrenex.goal.cmd;

public interface CommandExtension {
	
	public String getName();
	
	public void setName(String name);
	
	public String getFullName();

	public void setFullName(String name);

	public String getHelp();

	public void setHelp(String help);
	
	public Class<? extends CommandExpression> getCommandClass();
}
