/*
 * Lays out and draws a tree of TextNode labels. layout must run first: it recursively sets each
 * node's point to the top-centre of its text using font metrics, and returns the subtree's right
 * and bottom extent. move then shifts every point in a subtree, and draw paints the text and the
 * parent-to-child lines from those points. Each recursive method throws IllegalArgumentException
 * on a node that is not a TextNode.
 */
package org.pelrenex.goal.core.draw;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;

import org.pelrenex.goal.core.layout.DPoint;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Tree;
import org.pelrenex.goal.core.util.TreeNode;

public class TextTree extends Tree<String> implements Drawer {
	
	public TextTree() {
		super();
	}
	
	public TextTree(TextNode root) {
		super(root);
	}
	
	
	private String getNodeText(TreeNode<?> objnode) {
		return objnode.toString();
	}
	
	private DPoint getNodePoint(TreeNode<?> objnode) {
		if (!(objnode instanceof TextNode)) {
			throw new IllegalArgumentException("The node " + objnode + " is not a text node.");
		}
		
		TextNode node = (TextNode) objnode;
		return node.getPoint();
	}
	
	private double getNodeWidth(Graphics graphic, TreeNode<?> objnode) {
		String text = getNodeText(objnode);
		return graphic.getFontMetrics().getStringBounds(text, graphic).getWidth();
	}
	
	/**
	 * Every node uses the font ascent as its height, so all levels are equally tall.
	 */
	private double getNodeHeight(Graphics graphic, TreeNode<?> objnode) {
		return graphic.getFontMetrics().getAscent();
	}

	/**
	 * Children are placed left to right starting at min_x, each subtree x_padding past the
	 * previous one's right extent, one row lower at min_y + y_padding + node height. The node is
	 * then centred between its first and last child.
	 */
	private Pair<Double, Double> layout(Graphics graphic, TreeNode<?> objroot, double x_padding, double y_padding, double min_x, double min_y) {
		if (!(objroot instanceof TextNode)) {
			throw new IllegalArgumentException("The node " + objroot + " is not a text node.");
		}
		
		double node_width = getNodeWidth(graphic, objroot);
		double node_height = getNodeHeight(graphic, objroot);
		
		double max_x = min_x, max_y = min_y;
		double left_x = 0, right_x = 0;
	
		if (objroot.getChildrenSize() == 0) {
			max_x += node_width; 
			max_y += node_height;
			
			left_x = min_x;
			right_x = max_x;
		} else {
			// Starting x_padding to the left makes the first child land exactly at min_x.
			max_x -= x_padding;
			
			for (TreeNode<?> child : objroot.getChildren()) {
				Pair<Double, Double> pair = layout(graphic, child, x_padding, y_padding, max_x + x_padding, min_y + y_padding + node_height);
				max_x = Math.max(max_x, pair.getLeft());
				max_y = Math.max(max_y, pair.getRight());
			}
			
			left_x = getNodePoint(objroot.getChildren().get(0)).getX();
			right_x = getNodePoint(objroot.getChildren().get(objroot.getChildrenSize() - 1)).getX();
		}
		
		// widen to the node's own text and center the children beneath it
		if (max_x < min_x + node_width) {
			// For example, with text width 40 over one leaf of width 10 at min_x 0, max_x is 10
			// and dx is 15. The leaf's centre moves from 5 to 20, and the node is centred at 20.
			double dx = (min_x + node_width - max_x) / 2.0;
			for (TreeNode<?> child : objroot.getChildren()) {
				move(child, dx, 0);
			}
			
			max_x = min_x + node_width;
			
			left_x = min_x;
			right_x = max_x;
		}
		
		double x = (left_x + right_x) / 2, y = min_y;
		
		TextNode node = (TextNode) objroot;
		node.getPoint().setLocation(x, y);
		
		return new Pair<Double, Double>(max_x, max_y);
	}
	
	public Pair<Double, Double> layout(Graphics graphic, double x_padding, double y_padding, double min_x, double min_y) {
		return layout(graphic, getRoot(), x_padding, y_padding, min_x, min_y);
	}
	
	private void move(TreeNode<?> objroot, double dx, double dy) {
		if (!(objroot instanceof TextNode)) {
			throw new IllegalArgumentException("The node " + objroot + " is not a text node.");
		}
		
		TextNode node = (TextNode) objroot;
		node.getPoint().translate(dx, dy);
		
		for (TreeNode<?> child : node.getChildren()) {
			move(child, dx, dy);
		}
	}
	
	public void move(double dx, double dy) {
		move(getRoot(), dx, dy);
	}
	
	private void draw(Graphics2D graphics, TreeNode<?> objroot) {
		if (!(objroot instanceof TextNode)) {
			throw new IllegalArgumentException("The node " + objroot + " is not a text node.");
		}
		
		for (TreeNode<?> child : objroot.getChildren()) {
			draw(graphics, child);
		}
		
		String text = getNodeText(objroot);
		DPoint p = getNodePoint(objroot);
		
		double width = getNodeWidth(graphics, objroot);
		double height = getNodeHeight(graphics, objroot);
		// Text is centred on the point, with its baseline one ascent below it.
		double x = p.getX() - width / 2, y = p.getY() + height;
		
		graphics.drawString(text, (float) x, (float) y);
		
		for (TreeNode<?> child : objroot.getChildren()) {
			// Each edge runs from 2 px below the parent's baseline to 2 px above the child's top.
			// The stroke is reset to the default solid width 1 for every edge.
			double x1 = p.getX(), y1 = y + 2;
			
			DPoint cp = getNodePoint(child);
			double x2 = cp.getX(), y2 = cp.getY() - 2;
			
			graphics.setStroke(new BasicStroke());
			graphics.drawLine((int) x1, (int) y1, (int) x2, (int) y2);
		}
	}

	@Override
	public void draw(Graphics2D graphics) {
		draw(graphics, getRoot());
	}
	
}
