/*
 * Lays out and draws a tree of text nodes top-down: layout assigns each node a point, move shifts
 * whole subtrees, and draw paints text and edges from those points, so layout must run before
 * draw. A node's point holds the horizontal centre of its text and the top of its row. Every node
 * must be a TextNode, otherwise an IllegalArgumentException is thrown.
 */
package org.pelrenex.goal.core.draw;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import org.pelrenex.goal.core.layout.DPoint;
import org.pelrenex.goal.core.util.Pair;
import org.pelrenex.goal.core.util.Tree;
import org.pelrenex.goal.core.util.TreeNode;

public class TextTree extends Tree<String> implements Drawer {

	public TextTree() {
	}

	public TextTree(TextNode root) {
		super(root);
	}

	private String getNodeText(TreeNode<?> node) {
		return node.toString();
	}
	
	private DPoint getNodePoint(TreeNode<?> node) {
		if(!(node instanceof TextNode)) {
			throw new IllegalArgumentException("The node " + node + " is not a text node.");
		}
		TextNode text_node = (TextNode)node;
		return text_node.getPoint();
	}

	private double getNodeWidth(Graphics graphic, TreeNode<?> node) {
		String text = getNodeText(node);
		return graphic.getFontMetrics().getStringBounds(text, graphic).getWidth();
	}
	
	/**
	 * Every node has the same height, the font ascent, whatever its text.
	 */
	private double getNodeHeight(Graphics graphic, TreeNode<?> node) {
		return graphic.getFontMetrics().getAscent();
	}
	
	/**
	 * Returns the right and bottom extent of the subtree placed with its left edge at min_x and
	 * its top at min_y. A leaf of width 40 at min_x 0 returns 40 with its centre at 20.
	 */
	private Pair<Double,Double> layout(Graphics graphic, TreeNode<?> root,
			double x_padding, double y_padding, double min_x, double min_y) {
		if(!(root instanceof TextNode)) {
			throw new IllegalArgumentException("The node " + root + " is not a text node.");
		}
		
		double node_width = getNodeWidth(graphic, root);
		double node_height = getNodeHeight(graphic, root);
		
		double max_x = min_x;
		double max_y = min_y;
		
		double left_x = 0;
		double right_x = 0;
		
		if(root.getChildrenSize() == 0) {
			max_x += node_width;
			max_y += node_height;

			left_x = min_x;
			right_x = max_x;
		} else {
			// Starting one gap to the left puts the first child exactly at min_x; each later child
			// starts x_padding right of the extent so far.
			max_x -= x_padding;
			
			for(TreeNode<?> child : root.getChildren()) {
				Pair<Double,Double> pair = layout(graphic, child, x_padding, y_padding, 
						max_x + x_padding, min_y + y_padding + node_height);
				max_x = Math.max(max_x, pair.getLeft());
				max_y = Math.max(max_y, pair.getRight());
			}
			
			// A parent is centred between its first and last child's centres; with two 20-wide
			// leaves and x_padding 30 these are 10 and 60, so the parent sits at 35.
			left_x = getNodePoint(root.getChildren().get(0)).getX();
			right_x = getNodePoint(root.getChildren().get(root.getChildrenSize() - 1)).getX();
		}
		
		// If the text is wider than its children, e.g. 100 against 70, the children shift right by
		// (100 - 70) / 2 = 15 and the parent is centred over its own width.
		if(max_x < min_x + node_width) {
			double dx = (min_x + node_width - max_x) / 2.0;
			
			for(TreeNode<?> child : root.getChildren()) {
				move(child, dx, 0);
			}
			
			max_x = min_x + node_width;
			left_x = min_x;
			right_x = max_x;
		}
		
		double x = (left_x + right_x) / 2.0;
		double y = min_y;
		TextNode node = (TextNode)root;
		node.getPoint().setLocation(x, y);
		return Pair.create(max_x, max_y);
	}

	public Pair<Double,Double> layout(Graphics graphic, 
		double x_padding, double y_padding, double min_x, double min_y) {
		return layout(graphic, getRoot(), x_padding, y_padding, min_x, min_y);
	}
	
	/**
	 * Translates the node and its whole subtree.
	 */
	private void move(TreeNode<?> root, double dx, double dy) {
		if(!(root instanceof TextNode)) {
			throw new IllegalArgumentException("The node " + root + " is not a text node.");
		}
		TextNode node = (TextNode)root;
		node.getPoint().translate(dx, dy);
		
		for(TreeNode<?> child : node.getChildren()) {
			move(child, dx, dy);
		}
	}
	
	public void move(double dx, double dy) {
		move(getRoot(), dx, dy);
	}
	
	/**
	 * Children are drawn first, then this node's text and a line to each child.
	 */
	private void draw(Graphics2D graphic, TreeNode<?> root) {
		if(!(root instanceof TextNode)) {
			throw new IllegalArgumentException("The node " + root + " is not a text node.");
		}

		for(TreeNode<?> node : root.getChildren()) {
			draw(graphic, node);
		}
		
		String text = getNodeText(root);
		DPoint point = getNodePoint(root);
		double width = getNodeWidth(graphic, root);
		double height = getNodeHeight(graphic, root);
		
		// The stored point is the text's centre and top; the baseline is one ascent below it.
		double x = point.getX() - width / 2.0;
		double y = point.getY() + height;
		graphic.drawString(text, (float)x,(float)y);
		
		for(TreeNode<?> node : root.getChildren()) {
			double x1 = point.getX();
			// Edges run from 2 below this node's baseline to 2 above the child's top, at the
			// centres.
			double y1 = y + 2;
			DPoint p = getNodePoint(node);
			double x2 = p.getX();
			double y2 = p.getY() - 2;
			graphic.setStroke(new BasicStroke());
			graphic.drawLine((int)x1, (int)y1, (int)x2, (int)y2);
		}
	}
	
	@Override
	public void setVisibleRect(Rectangle rect) {
	}

	@Override
	public void draw(Graphics2D g2) {
		draw(g2, getRoot());
	}

}
