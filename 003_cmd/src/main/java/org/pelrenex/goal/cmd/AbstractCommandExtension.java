package org.pelrenex.goal.cmd;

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

}
