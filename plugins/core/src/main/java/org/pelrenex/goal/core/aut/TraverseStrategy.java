package org.pelrenex.goal.core.aut;

/**
 * The order in which a graph is explored: breadth-first or depth-first.
 */
public enum TraverseStrategy {

	BFS, DFS;

}
