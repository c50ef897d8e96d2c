package org.pelrenex.goal.core.io.promela;

import java.util.List;

public class GuardedCommand {

	/**
	 * Each inner list is one conjunction of literals, and the outer list joins them as
	 * alternatives. Decoding makes one transition per inner list.
	 */
	private List<List<String>> guard;
	private PromelaCommand command;
	
	public GuardedCommand(List<List<String>> g, PromelaCommand c) {
		this.guard = g;
		this.command = c;
	}
	
	/**
	 * Return the guard of guarded command
	 * @return the guard
	 */
	public List<List<String>> getGuard() {
		return guard;
	}

	/**
	 * set the guard of this guarded command
	 * @param g
	 */
	public void setGuard(List<List<String>> g) {
		this.guard = g;
	}
	
	/**
	 * Return the command of guard command.
	 * @return the command
	 */
	public PromelaCommand getCommand() {
		return command;
	}

	/**
	 * setthe command in guarded command
	 * @param c
	 */
	public void setSuccessor(PromelaCommand c) {
		this.command = c;
	}
	
	@Override
	public String toString() {
		return ":: " + guard + " -> " +  command.toString();
	}
}
