package org.pelrenex.goal.core;

/**
 * Runs the program on the command line. CorePlugin starts the ConsoleHandler extension with the
 * lowest priority number when the program is given arguments.
 */
public interface ConsoleHandler {

	public void start(String[] args);

}
