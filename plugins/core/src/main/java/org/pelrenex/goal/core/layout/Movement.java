package org.pelrenex.goal.core.layout;

/**
 * A proposed move of one node by the given amounts.
 */
public class Movement {
	private final Node node;
	private final double dx;
	private final double dy;

	public Movement(Node node, double dx, double dy) {
		this.node = node;
		this.dx = dx;
		this.dy = dy;
	}

	public Node getNode() {
		return node;
	}

	public double getXMovement() {
		return dx;
	}

	public double getYMovement() {
		return dy;
	}

	/**
	 * Moves the node by the given amounts.
	 */
	public void apply() {
		node.getPoint().translate(dx, dy);
	}

}
