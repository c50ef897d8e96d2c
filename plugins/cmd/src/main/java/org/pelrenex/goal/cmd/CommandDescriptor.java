package org.pelrenex.goal.cmd;

/**
 * Name, full name and help text of a command. CommandRepository keys commands by the lowercased
 * name.
 */
public interface CommandDescriptor {
		
	/**
	 * Get the name of the command.
	 * @return the name of the command.
	 */
	public String getName();
	
	/**
	 * Set the name of the command.
	 * @param name the name of the command.
	 */
	public void setName(String name);	
	
	/**
	 * 
	 * @return the full name of the command.
	 */
	public String getFullName();
		
	/**
	 * Get the help information about the command.
	 */
	public String getHelp();
	
	public void setFullName(String fullName);
		
	public void setHelp(String help);
	
}
