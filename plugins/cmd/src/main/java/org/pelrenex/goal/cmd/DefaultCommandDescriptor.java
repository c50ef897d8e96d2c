/*
 * Holds a command's short name, full name and help text as plain mutable properties, with no
 * validation.
 */
package org.pelrenex.goal.cmd;

public class DefaultCommandDescriptor implements CommandDescriptor {
	
	/**
	 * The fields start as empty strings, so the getters return "" rather than null until a setter
	 * is called.
	 */
	private String name = "";
	private String fullname = "";
	private String help = "";

	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public void setName(String newName) {
		this.name = newName;
	}
	
	@Override
	public String getFullName() {
		return fullname;
	}
	
	@Override
	public void setFullName(String newFullName) {
		this.fullname = newFullName;
	}
	
	@Override 
	public String getHelp() {
		return help;
	}
	
	@Override
	public void setHelp(String newHelp) {
		this.help = newHelp;
	}

}
