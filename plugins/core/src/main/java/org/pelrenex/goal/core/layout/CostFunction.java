package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;

/**
 * A cost function measures how good the positions of the nodes of a graph are.
 */
public interface CostFunction {

	public String getName();

	public void setName(String name);

	public Rectangle getRectangle();

	/**
	 * Sets the area in which the nodes should be placed.
	 */
	public void setRectangle(Rectangle rect);

	/**
	 * Starts measuring the given graph.
	 * 
	 * @return the cost of the current positions
	 */
	public double initialize(Graph g);

	/**
	 * @return the change of the cost if the given movement were made
	 */
	public double update(Movement m);

}
