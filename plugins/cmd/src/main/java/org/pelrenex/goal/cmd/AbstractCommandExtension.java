package org.pelrenex.goal.cmd;

import java.util.List;

/**
 * Base for command extensions. All three fields start as "" rather than null, so an extension that
 * never sets a full name has an empty one, and the plugin loader then derives it from the name.
 */
public abstract class AbstractCommandExtension implements CommandExtension {

	private String name = "";

	private String fullname = "";

	private String help = "";

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.pelrenex.goal.cmd.CommandExtension#getName()
	 */
	public String getName() {
		return name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.pelrenex.goal.cmd.CommandExtension#setName(java.lang.String)
	 */
	public void setName(String n) {
		name = n;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.pelrenex.goal.cmd.CommandExtension#getFullName()
	 */
	public String getFullName() {
		return fullname;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.pelrenex.goal.cmd.CommandExtension#setFullName(java.lang.String)
	 */
	public void setFullName(String n) {
		fullname = n;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.pelrenex.goal.cmd.CommandExtension#getHelp()
	 */
	public String getHelp() {
		return help;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.pelrenex.goal.cmd.CommandExtension#setHelp(java.lang.String)
	 */
	public void setHelp(String h) {
		help = h;
	}

	/**
	 * Extensions that build their command themselves override this together with parse; by
	 * default the command is made from getCommandClass.
	 */
	public Class<? extends CommandExpression> getCommandClass() {
		return null;
	}

	/**
	 * Parse the command expression from a list of expressions. CommandRepository calls this when
	 * getCommandClass gives no class.
	 */
	public CommandExpression parse(List<Expression> args) throws IllegalArgumentException {
		throw new IllegalArgumentException("The command " + name + " has no command class.");
	}

}
