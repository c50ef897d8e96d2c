package org.pelrenex.goal.core.repo;

/**
 * Where a repository entry comes from.
 */
public enum EntryType {
	/** Shipped with the program. */
	SystemDefined,
	/** Added by the user to the user repository. */
	UserDefined,
	/** Hosted on the automata store. */
	Remote
}
