package org.pelrenex.goal.core.layout;

/**
 * An edge of the graph handed to a layout algorithm.
 */
public class Edge {
	private final Node from;
	private final Node to;

	public Edge(Node from, Node to) {
		this.from = from;
		this.to = to;
	}

	public Node getFromNode() {
		return from;
	}

	public Node getToNode() {
		return to;
	}

}
