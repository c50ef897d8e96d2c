package org.pelrenex.goal.core;

/**
 * Runs the program's user interface. CorePlugin starts the UIHandler extension that comes first by
 * priority, on the event dispatch thread, when the program is given no arguments.
 */
public interface UIHandler {

	public void start();

}
