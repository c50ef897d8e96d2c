/*
 * Draws an info box for a SafraState. The box shows its name, label and description, its Safra
 * tree as a laid-out text tree, and the remaining properties sorted by key. draw first measures
 * every line and the tree to size the box. It then moves the box into view and paints the
 * background. Finally it draws the same parts from top to bottom in black, with the tree in blue.
 */
package org.pelrenex.goal.core.comp.safra;

import java.awt.Color;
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

public class SafraStateInfoDrawer extends IdleDrawer<SafraState>{
	/**
	 * Extra width and height added to the measured box; also passed to TextTree.layout.
	 */
	private final double x_padding = 30;
	private final double y_padding = 30;
	/**
	 * Inset from the box corner to the first line of text.
	 */
	private final int padding = 5;
	/**
	 * Offset of the tree from its "Safra Tree:" heading.
	 */
	private final int tree_padding = 10;
	
	public SafraStateInfoDrawer(SafraState s, int x, int y, Rectangle r) {
		super(s, x, y, r);
	}
	
	private String getNodeText(Node node){
		return node.toString();
	}

	private TextTree toTextTree(SafraTree tree){
		
		TextTree t = new TextTree();
		Node root = tree.getRoot();
		TextNode r = new TextNode(getNodeText(root));
		t.setRoot(r);
		
		// Walks the Safra tree depth-first with an explicit stack. Each node is paired with its
		// text node, so every child is attached to the matching parent. Children are added in
		// getChildren order before being pushed.
		Stack<Pair<Node, TextNode>> stack = new Stack<Pair<Node, TextNode>>();
		stack.push(Pair.create(root, r));
		while(!stack.isEmpty()){
			Pair<Node, TextNode> pair = stack.pop();
			Node node = pair.getLeft();
			TextNode n = pair.getRight();
			for(Node child : node.getChildren()){
				TextNode c = new TextNode(getNodeText(child));
				n.addChild(c);
				stack.push(Pair.create(child, c));
			}
		}
		
		return t;
	}
	
	@Override
	public void draw(Graphics2D g) {
			
		// Works on a copy of the graphics context, disposed at the end, so colour changes do not
		// leak into the caller's context.
		Graphics2D g2d = (Graphics2D)g.create();
		FontMetrics metrics = g.getFontMetrics();
		
		SafraState state = getObject();
		SafraTree tree = state.getSafraTree();
		
		int x = getX();
		int y = getY();
		
		// width keeps the widest line seen so far, and height sums the line heights plus the tree
		// height.
		int width = 0;
		int height = 0;
		
		String name = "Name: " + state.getDisplayName();
		Rectangle2D name_bounds = metrics.getStringBounds(name, g2d);
		width = (int) Math.max(width, name_bounds.getWidth());
		height += name_bounds.getHeight();
		
		String label = "Label: " + state.getLabel();
		Rectangle2D label_bounds = metrics.getStringBounds(label, g2d);
		width = (int) Math.max(width, label_bounds.getWidth());
		height += label_bounds.getHeight();
		
		String desc = "Description: " + state.getDescription();
		Rectangle2D desc_bounds = metrics.getStringBounds(desc, g2d);
		width = (int) Math.max(width, desc_bounds.getWidth());
		height += desc_bounds.getHeight();
		
		String tree_label = "Safra Tree: ";
		Rectangle2D tree_label_bounds= metrics.getStringBounds(tree_label, g2d);
		width = (int) Math.max(width, tree_label_bounds.getWidth());
		height += tree_label_bounds.getHeight();
		
		TextTree text_tree = toTextTree(tree);
		Pair<Double, Double> pair = text_tree.layout(g2d, x_padding, y_padding, 0.0, 0.0);
		// Only the size returned by layout is used here; the tree is positioned later with move.
		Rectangle2D tree_bounds = new Rectangle2D.Double(0, 0, pair.getLeft(), pair.getRight());
		
		width = (int) Math.max(width, tree_bounds.getWidth());
		height += tree_bounds.getHeight();
		
		Map<String, Rectangle2D> others = new TreeMap<String, Rectangle2D>();
		Properties props = state.getProperties();
		// The TreeSet sorts the keys. The removed names are either drawn above or, like the three
		// tree forms, not shown as text.
		Collection<String> property_names = new TreeSet<String>(props.stringPropertyNames());
		property_names.remove("Name");
		property_names.remove("Label");
		property_names.remove("Description");
		property_names.remove("SafraTree");
		property_names.remove("CompactSafraTree");
		property_names.remove("Muller-Schupp Tree");
		for(String key : property_names){
			String value = key + ": " + props.getProperty(key);
			Rectangle2D bounds = metrics.getStringBounds(value, g2d);
			others.put(value, bounds);
			width = (int) Math.max(width, bounds.getWidth());
			height += bounds.getHeight();
		}
		
		width += x_padding;
		height += y_padding;
		
		Rectangle bounds = new Rectangle(x, y, width, height);
		// The box may be shifted here, so the text below starts from its new corner rather than
		// from x and y.
		moveToVisible(bounds);
		
		drawBackground(g2d, bounds);
		g2d.setColor(Color.BLACK);
		
		x = (int) bounds.getMinX() + padding;
		y = (int) bounds.getMinY() + padding;
		
		// y is advanced before each drawString because drawString places the text on its baseline.
		y += name_bounds.getHeight();
		g2d.drawString(name, x, y);
		y += label_bounds.getHeight();
		g2d.drawString(label, x, y);
		y += desc_bounds.getHeight();
		g2d.drawString(desc, x, y);
		y += tree_label_bounds.getHeight();
		g2d.drawString(tree_label, x, y);
		
		g2d.setColor(Color.BLUE);
		int dx = x + tree_padding;
		int dy = y + tree_padding;
		text_tree.move(dx, dy);
		text_tree.draw(g2d);
		
		// Skips the tree's measured height plus a fixed 20-pixel gap before the sorted properties.
		y += (tree_bounds.getHeight() + 20);
		
		g2d.setColor(Color.BLACK);
		for(String prop_str : others.keySet()){
			Rectangle2D prop_bounds = others.get(prop_str);
			y += prop_bounds.getHeight();
			g2d.drawString(prop_str, x, y);
		}
		
		g2d.dispose();
	}

}
