/*
 * Draws an info box for one Safra state. It measures four text lines and a laid-out text copy of
 * the state's Safra tree, sizes a rectangle from those sizes, lets moveToVisible place it, then
 * paints the background, the text and the tree inside it. The tree is first turned into a TextTree
 * because that is the form that can be laid out, moved and drawn.
 */
package org.pelrenex.goal.core.comp.safra;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

import org.pelrenex.goal.core.draw.IdleDrawer;
import org.pelrenex.goal.core.draw.TextNode;
import org.pelrenex.goal.core.draw.TextTree;
import org.pelrenex.goal.core.util.Pair;

public class SafraStateInfoDrawer extends IdleDrawer<SafraState> {

	/* Here we directly use x, y for left, top bounding point instead of 
	 * their semantics of SafraState. */
	
	/* default values */
	private final double x_padding = 30.0;
	/**
	 * Both values are spacing handed to TextTree.layout, whose returned pair is then used as the
	 * tree's width and height.
	 */
	private final double y_padding = 30.0;
	
	/**
	 * Margin on every side of the box; tree_padding below is both the tree's indent and its gap
	 * under the "Safra Tree" line.
	 */
	private final int padding = 5;
	private final int tree_padding = 10;
	
	public SafraStateInfoDrawer(SafraState s, int x, int y, Rectangle r) {
		super(s, x, y, r);
	}

	private String getNodeText(Node node) {
		return node.toString();
	}
	
	/**
	 * Each value is cast to int before comparing, so fractions are dropped; with no arguments the
	 * result is Integer.MIN_VALUE.
	 */
	private int getMax(double ... nums) {
		int max = Integer.MIN_VALUE;
		for (double n : nums) {
			max = Math.max(max, (int)n);
		}
		return max;
	}
	
	/**
	 * Mirrors the Safra tree with a stack: each popped pair holds a tree node and its TextNode
	 * copy, and every child gets a new TextNode attached to that copy before the child is pushed.
	 */
	private TextTree toTextTree(SafraTree tree) {
		TextTree t = new TextTree();
		Node root = tree.getRoot();
		TextNode r = new TextNode(getNodeText(root));
		t.setRoot(r);
		Stack<Pair<Node, TextNode>> stack = new Stack<Pair<Node, TextNode>>();
		stack.push(new Pair<Node, TextNode>(root, r));
		while (!stack.isEmpty()) {
			Pair<Node, TextNode> pair = stack.pop();
			Node node = pair.getLeft();
			TextNode n = pair.getRight();
			for (Node child : node.getChildren()) {
				TextNode c = new TextNode(getNodeText(child));
				n.addChild(c);
				stack.push(new Pair<Node, TextNode>(child, c));
			}
		}
		return t;
	}
	
	@Override
	public void draw(Graphics2D g) {
		// Drawing goes to a copy of the graphics context, so the color changes stay local; the
		// copy is disposed at the end.
		Graphics2D g2d = (Graphics2D)g.create();
		FontMetrics metrics = g.getFontMetrics();
		SafraState state = getObject();
		SafraTree tree = state.getSafraTree();
		int x = getX(), y = getY();
		
		String name = "Name: " + state.getDisplayName();
		Rectangle2D name_bounds = metrics.getStringBounds(name, g2d);
		String label = "Label: " + state.getLabel();
		Rectangle2D label_bounds = metrics.getStringBounds(label, g2d);
		String desc = "Description: " + state.getDescription();
		Rectangle2D desc_bounds = metrics.getStringBounds(desc, g2d);
		String tree_label = "Safra Tree: ";
		Rectangle2D tree_label_bounds = metrics.getStringBounds(tree_label, g2d);
		TextTree text_tree = toTextTree(tree);
		Pair<Double, Double> pair = text_tree.
				layout(g2d, x_padding, y_padding, 0, 0);
		Rectangle2D tree_bounds = new Rectangle2D.Double(0, 0, 
				pair.getLeft(), pair.getRight());
		
		// The width is the widest text line or the tree plus its indent, then padding on both
		// sides; e.g. lines of 120 and a tree of 100 give max(120, 110) + 10 = 130.
		int width = getMax(
				name_bounds.getWidth(), 
				label_bounds.getWidth(), 
				desc_bounds.getWidth(), 
				tree_label_bounds.getWidth(), 
				tree_bounds.getWidth() + tree_padding) + padding + padding;
		int height = (int)(
				name_bounds.getHeight() + 
				label_bounds.getHeight() + 
				desc_bounds.getHeight() + 
				tree_label_bounds.getHeight() + 
				tree_bounds.getHeight() + tree_padding)  + padding + padding;
		Rectangle bounds = new Rectangle(x, y, width, height);
		
		moveToVisible(bounds);
		
		drawBackground(g2d, bounds);
		
		g2d.setColor(java.awt.Color.BLACK);
		
		// Text positions are taken from the rectangle after moveToVisible, not from getX and getY.
		x = (int)bounds.getMinX() + padding;
		y = (int)bounds.getMinY() + padding;
		
		// drawString takes a baseline, so y is advanced by each line's height before that line is
		// drawn; with padding 5 and a 15-pixel line, the first baseline is at top + 20.
		y += name_bounds.getHeight();
		g2d.drawString(name, x, y);
		y += label_bounds.getHeight();
		g2d.drawString(label, x, y);
		y += desc_bounds.getHeight();
		g2d.drawString(desc, x, y);
		y += tree_label_bounds.getHeight();
		g2d.drawString(tree_label, x, y);
		
		g2d.setColor(java.awt.Color.BLUE);
		
		int dx = x + tree_padding;
		int dy = y + tree_padding;
		text_tree.move(dx, dy);
		text_tree.draw(g2d);
		
		g2d.dispose();
	}

}
