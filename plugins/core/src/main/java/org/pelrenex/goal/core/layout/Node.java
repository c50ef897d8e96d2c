package org.pelrenex.goal.core.layout;

/**
 * A node of the graph handed to a layout algorithm. It stands for one state
 * and keeps the position the algorithm computes for it.
 */
public class Node {
	private final int id;
	private final String name;
	private int degree;
	private final boolean initial;
	private final DPoint point = new DPoint();

	/**
	 * @param id
	 *            the index of the node in its graph (-1 for a node outside any graph)
	 * @param name
	 *            the name of the state, may be null
	 * @param degree
	 *            the number of edges incident to the node
	 * @param initial
	 *            whether the state is initial
	 */
	public Node(int id, String name, int degree, boolean initial) {
		this.id = id;
		this.name = name;
		this.degree = degree;
		this.initial = initial;
	}

	public int getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getDegree() {
		return degree;
	}

	void setDegree(int degree) {
		this.degree = degree;
	}

	public boolean isInitial() {
		return initial;
	}

	/**
	 * @return the position of the node; changing the returned point moves the node
	 */
	public DPoint getPoint() {
		return point;
	}

	@Override
	public String toString() {
		return "Node " + id + " " + point;
	}

}
