package org.pelrenex.goal.cmd;

import java.util.List;

/**
 * The interface of a command.
 */
public interface CommandExtension {
	
	public String getName();
	
	public void setName(String name);
	
	/**
	 * When a plugin declares no full name, the repository sets it from the name with only the
	 * first letter upper-cased.
	 */
	public String getFullName();
	
	public void setFullName(String fullName);

	/**
	 * Parse the command expression from a list of expressions.
	 */
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException;

	/**
	 * Get the description of the command.
	 */
	public String getHelp();

}
