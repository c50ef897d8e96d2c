/*
 * Draws an information box for one MSState: its name, label and description, a heading, and under
 * them the state's MSTree shown as a text tree. The draw method first measures every line and lays
 * out the tree to size the box. It then lets the base drawer shift the box into the visible area
 * and paint its background, and only after that writes text into the box.
 */
package org.pelrenex.goal.core.comp.ms;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

import org.pelrenex.goal.core.draw.IdleDrawer;
import org.pelrenex.goal.core.draw.TextNode;
import org.pelrenex.goal.core.draw.TextTree;
import org.pelrenex.goal.core.util.Pair;

public class MSStateInfoDrawer extends IdleDrawer<MSState> {

	/**
	 * Spacing values handed to TextTree.layout for the x and y directions.
	 */
	private final double x_padding = 30;
	private final double y_padding = 30;

	/**
	 * Inset of the text from the box edge. tree_padding is added twice to each box dimension and
	 * once more to offset the tree from the heading.
	 */
	private final int padding = 5;
	private final int tree_padding = 10;

	public MSStateInfoDrawer(MSState s, int x, int y, Rectangle r) {
		super(s, x, y, r);
	}
	
	private String getNodeText(Node n) {
		return n.toString();
	}
	
	/**
	 * Each value is truncated to int before comparing, so 120.6, 200.9 and 150.2 give 200. With no
	 * arguments the result is Integer.MIN_VALUE.
	 */
	private int getMax(double ... num) {
		int max = Integer.MIN_VALUE;
		for(double d : num) {
			max = Math.max(max, (int)d);
		}
		return max;
	}
	
	/**
	 * Copies the tree's shape into a TextTree with a depth-first walk. Each source node is paired
	 * with its text node, so every child is attached under the right parent.
	 */
	private TextTree toTextTree(MSTree t) {
		TextTree tree = new TextTree();
		Node root = t.getRoot();
		TextNode text_root = new TextNode(getNodeText(root));
		tree.setRoot(text_root);
		Stack<Pair<Node, TextNode>> stack = new Stack<Pair<Node, TextNode>>();
		stack.push(new Pair<Node, TextNode>(root, text_root));
		while(!stack.isEmpty()) {
			Pair<Node, TextNode> pair = stack.pop();
			Node node = pair.getLeft();
			TextNode text_node = pair.getRight();
			for(Node child : node.getChildren()) {
				TextNode child_text_node = new TextNode(getNodeText(child));
				text_node.addChild(child_text_node);
				stack.push(new Pair<Node, TextNode>(child, child_text_node));
			}
		}
		return tree;
	}

	@Override
	public void draw(Graphics2D g) {
		// Draws on a copy of the graphics context, disposed at the end, so the colour changes
		// below do not reach the caller's context.
		Graphics2D g2d = (Graphics2D) g.create();
		FontMetrics metrics = g.getFontMetrics();
		
		MSState s = getObject();
		MSTree tree = s.getMSTree();
		
		int x = getX();
		int y = getY();
		
		String name = (new StringBuilder()).append("Name: ").append(s.getDisplayName()).toString();
		Rectangle2D name_bounds = metrics.getStringBounds(name, g2d);
		
		String label = (new StringBuilder()).append("Label: ").append(s.getLabel()).toString();
		Rectangle2D label_bounds = metrics.getStringBounds(label, g2d);
		
		String desc = (new StringBuilder()).append("Description: ").append(s.getDescription()).toString();
		Rectangle2D desc_bounds = metrics.getStringBounds(desc, g2d);
		
		String tree_label = (new StringBuilder()).append("Muller-Schupp Tree: ").toString();
		Rectangle2D tree_label_bounds = metrics.getStringBounds(tree_label, g2d);
		
		TextTree text_tree = toTextTree(tree);
		
		Pair<Double, Double> pair = text_tree.layout(g2d, x_padding, y_padding, 0d, 0d);
		
		Rectangle2D tree_bounds = new Rectangle2D.Double(0d, 0d, pair.getLeft(), pair.getRight());

		// Width is the widest line or tree, rounded down, plus two paddings, so a widest value of
		// 200.9 gives 220.
		int width = getMax(name_bounds.getWidth(),
				label_bounds.getWidth(),
				desc_bounds.getWidth(),
				tree_label_bounds.getWidth(),
				tree_bounds.getWidth())
				+ tree_padding + tree_padding;

		int height = (int) (name_bounds.getHeight() 
				+ label_bounds.getHeight() 
				+ desc_bounds.getHeight() 
				+ tree_label_bounds.getHeight() 
				+ tree_bounds.getHeight()) 
				+ tree_padding + tree_padding;

		Rectangle bounds = new Rectangle(x, y, width, height);
		
		moveToVisible(bounds);
		
		drawBackground(g2d, bounds);
		
		g2d.setColor(java.awt.Color.BLACK);
		
		// drawString places text on its baseline, so y moves down by each line's height before
		// that line is drawn.
		x = (int)bounds.getMinX() + padding;
		y = (int)bounds.getMinY() + padding;
		y += name_bounds.getHeight();
		g2d.drawString(name, x, y);
		y += label_bounds.getHeight();
		g2d.drawString(label, x, y);
		y += desc_bounds.getHeight();
		g2d.drawString(desc, x, y);
		y += tree_label_bounds.getHeight();
		g2d.drawString(tree_label, x, y);

		g2d.setColor(java.awt.Color.BLUE);
		
		x += tree_padding;
		y += tree_padding;
		
		text_tree.move(x, y);
		text_tree.draw(g2d);
		
		g2d.dispose();
	}

}
