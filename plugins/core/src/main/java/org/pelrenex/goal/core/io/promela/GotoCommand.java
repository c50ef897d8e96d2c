package org.pelrenex.goal.core.io.promela;

/**
 * record of command goto(successor)
 * 
 */
public class GotoCommand implements PromelaCommand {

	/**
	 * Holds a location name or alias; decoding looks it up among both.
	 */
	private String successor = null;
	
	public GotoCommand(String succ) {
		this.successor = succ;
	}
	
	/**
	 * Return the successor of goto-command
	 * @return name of successor
	 */
	public String getSuccessor() {
		return successor;
	}
	
	/**
	 * set the successor of goto-command
	 * @param succ
	 */
	public void setSuccessor(String succ) {
		this.successor = succ;
	}
	
	@Override
	public String toString() {
		// Rendered in Promela form, e.g. "goto s1".
		return "goto " + successor;
	}
}
