package org.pelrenex.goal.core.comp.safra;

/**
 * The colors of the nodes of a Safra tree: a node is green in the step its label was covered by
 * the labels of its children, and white otherwise.
 */
public enum Color {
	WHITE, GREEN
}
