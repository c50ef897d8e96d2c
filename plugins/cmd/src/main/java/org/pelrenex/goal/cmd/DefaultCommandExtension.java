/*
 * Holds the name, full name and help text of a command, plus the CommandExpression subclass that
 * implements it. Each value is set and read through plain accessors.
 */
package org.pelrenex.goal.cmd;

public class DefaultCommandExtension implements CommandExtension {
	
	/**
	 * The text fields default to empty strings.
	 */
	private String name = "";
	private String fullname = "";
	private String help = "";
	/**
	 * Stays null until setCommandClass is called, so getCommandClass returns null for a freshly
	 * constructed instance.
	 */
	private Class< ? extends CommandExpression> cls = null;
	
	public DefaultCommandExtension() {
		
	}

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
	
	public void setCommandClass(Class< ? extends CommandExpression> commandClass) {
		this.cls = commandClass;
	}
	
	@Override
	public Class<? extends CommandExpression> getCommandClass() {
		return cls;
	}

}
