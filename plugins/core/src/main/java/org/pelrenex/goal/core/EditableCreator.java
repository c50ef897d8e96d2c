package org.pelrenex.goal.core;

/**
 * Creates new objects of one kind, e.g. an empty B&uuml;chi automaton or a random game; behind the
 * "New" actions of the user interface.
 */
public interface EditableCreator<T> {

	/**
	 * A new object, or null when none was made (e.g. the user cancelled a dialog).
	 */
	public T create();

	/**
	 * The name shown for the creator, e.g. as the name of its action.
	 */
	public String getName();

}
