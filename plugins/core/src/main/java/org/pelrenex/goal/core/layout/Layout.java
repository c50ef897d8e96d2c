package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;

import org.pelrenex.goal.core.AlgorithmListener;

/**
 * A layout algorithm places the nodes of a graph.
 */
public interface Layout {

	public String getName();

	public void setName(String n);

	public String getToolTip();

	public void setTooltip(String t);

	public int getMnemonic();

	public void setMnemonic(int m);

	/**
	 * Places the nodes of the graph by setting their points.
	 * 
	 * @param g
	 *            the graph
	 * @param r
	 *            the visible area, may be null
	 * @param l
	 *            the listener informed of the progress, may be null
	 */
	public void layout(Graph g, Rectangle r, AlgorithmListener l);

}
