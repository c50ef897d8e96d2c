package org.pelrenex.goal.cmd;

import java.util.List;

import org.pelrenex.goal.core.util.Strings;

/**
 * This class represents a command expression.
 */
public abstract class CommandExpression extends AbstractExpression {
	private final List<Expression> arguments;

	private String name = "";

	/**
	 * Get the command name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the command name, as typed by the user.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Report an unknown argument of this command.
	 */
	protected void unknown(String arg) throws EvaluationException {
		CmdUtil.unknown(arg);
	}

	/**
	 * Construct a command expression with given arguments.
	 */
	public CommandExpression(List<Expression> args) {
		// The list is kept by reference. Subclasses that remove items from their own args after
		// this call change what getArguments and toString return.
		arguments = args;
	}

	/**
	 * Get the arguments of the command.
	 */
	public List<Expression> getArguments() {
		return arguments;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(getName() + " ");
		sb.append(Strings.concat(arguments, " "));
		return sb.toString();
	}
}
