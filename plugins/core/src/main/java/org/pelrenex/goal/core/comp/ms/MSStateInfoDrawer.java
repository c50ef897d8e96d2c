/*
 * Draws an information box for an MSState showing its name, label, description, its Muller-Schupp
 * tree laid out as a text tree, and any other properties in sorted order. draw first measures
 * every line and the tree to size the box, then moves the box into view and paints its background.
 * It then draws the lines top to bottom using the same measurements. toTextTree converts the tree
 * before layout, and all drawing goes through a copy of the graphics context that is disposed at
 * the end.
 */
package org.pelrenex.goal.core.comp.ms;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;
import java.util.TreeSet;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.draw.IdleDrawer;
import org.pelrenex.goal.core.draw.TextNode;
import org.pelrenex.goal.core.draw.TextTree;
import org.pelrenex.goal.core.util.Pair;

public class MSStateInfoDrawer extends IdleDrawer<MSState> {
	
	/**
	 * Added once to the measured width and height of the box, and also passed to the tree layout.
	 */
	private final double x_padding = 30.0;
	private final double y_padding = 30.0;
	/**
	 * Inset of the text from the box's top-left corner.
	 */
	private final int padding = 5;
	/**
	 * Gap placed to the left of and above the drawn tree.
	 */
	private final int tree_padding = 10;
	
	public MSStateInfoDrawer(MSState s, int x, int y, Rectangle r) {
		super(s, x, y, r);
	}
	
	private String getNodeText(Node node) {
		return node.toString();
	}
	
	private TextTree toTextTree(MSTree tree) {
		TextTree t = new TextTree();
		Node root = tree.getRoot();
		TextNode r = new TextNode(getNodeText(root));
		t.setRoot(r);
		
		// An explicit stack walks the tree without recursion. Each popped node gets text children
		// in its own getChildren order, so the text tree keeps the same shape even though the walk
		// visits the last-pushed child first.
		Stack<Pair<Node, TextNode>> stack = new Stack<Pair<Node, TextNode>>();
		stack.push(Pair.create(root, r));
		
		while (!stack.isEmpty()) {
			Pair<Node, TextNode> pair = stack.pop();
			Node n = pair.getLeft();
			TextNode tn = pair.getRight();
			
			for (Node c : n.getChildren()) {
				TextNode t_c = new TextNode(getNodeText(c));
				tn.addChild(t_c);
				stack.push(Pair.create(c, t_c));
			}
		}
		return t;
	}

	@Override
	public void draw(Graphics2D g) {
		// Drawing uses a copy so that colour changes stay local, while the metrics come from the
		// original context.
		Graphics2D g2d = (Graphics2D)g.create();
		FontMetrics metrics = g.getFontMetrics();

		MSState state = getObject();
		MSTree tree = state.getMSTree();
		
		int x = getX();
		int y = getY();
		
		int width = 0;
		int height = 0;
		
		String name = "Name: " + state.getDisplayName();
		Rectangle2D name_bounds = metrics.getStringBounds(name, g2d);
		width = (int)Math.max(width, name_bounds.getWidth());
		height = (int)(height + name_bounds.getHeight());
	
		String label = "Label: " + state.getLabel();
		Rectangle2D label_bounds = metrics.getStringBounds(label, g2d);
		width = (int)Math.max(width, label_bounds.getWidth());
		height = (int)(height + label_bounds.getHeight());
		
		String desc = "Description: " + state.getDescription();
		Rectangle2D desc_bounds = metrics.getStringBounds(desc, g2d);
		width = (int)Math.max(width, desc_bounds.getWidth());
		height = (int)(height + desc_bounds.getHeight());
		
		String tree_label = "Muller-Schupp Tree: ";
		Rectangle2D tree_label_bounds = metrics.getStringBounds(tree_label, g2d);
		width = (int)Math.max(width, tree_label_bounds.getWidth());
		height = (int)(height + tree_label_bounds.getHeight());
		
		TextTree text_tree = toTextTree(tree);
		// layout returns the tree's width as the left of the pair and its height as the right.
		Pair<Double, Double> pair = text_tree.layout(g2d,
				x_padding, y_padding, 0.0, 0.0);
		Rectangle2D tree_bounds = new Rectangle2D.Double(
				0, 0, pair.getLeft(), pair.getRight());
		
		width = (int)Math.max(width, tree_bounds.getWidth());
		height = (int)(height + tree_bounds.getHeight());
		
		// A TreeMap keyed by the whole key-and-value string keeps the extra lines in sorted order
		// for drawing.
		Map<String, Rectangle2D> others = new TreeMap<String, Rectangle2D>();
		Properties props = state.getProperties();
		Collection<String> property_names = new TreeSet<String>(props.stringPropertyNames());
		
		// These keys are dropped because they are either shown above or drawn as the tree.
		property_names.remove("Name");
		property_names.remove("Label");
		property_names.remove("Description");
		property_names.remove("SafraTree");
		property_names.remove("CompactSafraTree");
		property_names.remove("Muller-Schupp Tree");
		
		for (String key : property_names) {
			String value = key + ": " + props.getProperty(key);
			Rectangle2D bounds = metrics.getStringBounds(value, g2d);
			others.put(value, bounds);
			width = (int)Math.max(width, bounds.getWidth());
			height = (int)(height + bounds.getHeight());
		}
		
		width += x_padding;
		height += y_padding;
		
		Rectangle bounds = new Rectangle(x, y, width, height);
		// The position may change here, so drawing reads the corners from bounds rather than from
		// x and y.
		moveToVisible(bounds);
		drawBackground(g2d, bounds);
		
		g2d.setColor(java.awt.Color.BLACK);
		x = (int)bounds.getMinX() + padding;
		y = (int)bounds.getMinY() + padding;
		
		// y is advanced before each drawString because the y passed is the text baseline.
		y = (int)(y + name_bounds.getHeight());
		g2d.drawString(name, x, y);
		
		y = (int)(y + label_bounds.getHeight());
		g2d.drawString(label, x, y);
		
		y = (int)(y + desc_bounds.getHeight());
		g2d.drawString(desc, x, y);
		
		y = (int)(y + tree_label_bounds.getHeight());
		g2d.drawString(tree_label, x, y);
		
		g2d.setColor(java.awt.Color.BLUE);
		int dx = x + tree_padding;
		int dy = y + tree_padding;
		// The tree is shifted to start tree_padding to the right of and below the title's
		// baseline.
		text_tree.move(dx, dy);
		text_tree.draw(g2d);
		// Skips past the tree and the padding above and below it.
		y = (int)(y + (tree_bounds.getHeight() + 2.0*tree_padding));
		
		g2d.setColor(java.awt.Color.BLACK);
		for (String prop_str : others.keySet()) {
			Rectangle2D prop_bounds = others.get(prop_str);
			y = (int)(y + prop_bounds.getHeight());
			g2d.drawString(prop_str, x, y);
		}
		
		g2d.dispose();
	}
}
