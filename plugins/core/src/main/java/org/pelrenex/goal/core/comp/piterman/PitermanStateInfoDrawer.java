/*
 * Draws an info box for a Piterman state in two passes: first it measures every text line and the
 * laid-out tree to size the box, then it moves the box into view, paints its background and draws
 * top-down. The box shows the name, label, description and parity, the compact Safra tree in blue,
 * and the remaining properties sorted by key. All drawing goes to a copy of the graphics context,
 * disposed at the end, so color changes stay local.
 */
package org.pelrenex.goal.core.comp.piterman;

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
import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.draw.IdleDrawer;
import org.pelrenex.goal.core.draw.TextNode;
import org.pelrenex.goal.core.draw.TextTree;
import org.pelrenex.goal.core.util.Pair;

public class PitermanStateInfoDrawer extends IdleDrawer<PitermanState> {

	public PitermanStateInfoDrawer(PitermanState s, int x, int y,
			Rectangle gcBounds) {
		super(s, x, y, gcBounds);
	}

	private final double x_padding = 30;
	private final double y_padding = 30;
	private final int padding = 5;
	private final int tree_padding = 10;

	private String getNodeText(Node node) {
		return node.toString();
	}

	/**
	 * Starts from the tree's own parity but uses the automaton's parity for this state when the
	 * state has an automaton whose acceptance condition is a ParityAcc.
	 */
	private int getParity(PitermanState state) {
		int parity = state.getCompactSafraTree().getParity();
		Automaton aut = state.getAutomaton();
		if (aut != null) {
			Acc<?> acc = aut.getAcc();
			if (acc instanceof ParityAcc) {
				ParityAcc pa = (ParityAcc) acc;
				parity = pa.getParity(state);
			}
		}
		return parity;
	}

	/**
	 * Walks the tree depth-first with an explicit stack. Each node's text children are added in
	 * getChildren order before being pushed, so the text tree keeps child order even though the
	 * stack pops them in reverse.
	 */
	private TextTree toTextTree(CompactSafraTree tree) {
		TextTree t = new TextTree();

		Node root = tree.getRoot();
		TextNode r = new TextNode(getNodeText(root));
		t.setRoot(r);

		Stack<Pair<Node, TextNode>> stack = new Stack<Pair<Node, TextNode>>();
		stack.push(Pair.create(root, r));

		while (!stack.isEmpty()) {
			Pair<Node, TextNode> pair = stack.pop();

			Node node = pair.getLeft();
			TextNode n = pair.getRight();

			for (Node child : node.getChildren()) {
				TextNode c = new TextNode(getNodeText(child));
				n.addChild(c);
				stack.push(Pair.create(child, c));
			}
		}

		return t;
	}

	@Override
	public void draw(Graphics2D g) {
		Graphics2D g2d = (Graphics2D) g.create();

		FontMetrics metrics = g.getFontMetrics();

		PitermanState state = getObject();
		CompactSafraTree tree = state.getCompactSafraTree();

		// Get current position
		int x = getX();
		int y = getY();

		// The bounds of everything
		int width = 0;
		int height = 0;

		// ---- Name
		String name = "Name: " + state.getDisplayName();
		Rectangle2D name_bounds = metrics.getStringBounds(name, g2d);
		// Width tracks the widest line and height the sum of line heights; the padding fields are
		// added once all lines are measured.
		width = (int) Math.max(width, name_bounds.getWidth());
		height += name_bounds.getHeight();

		// ---- Label
		String label = "Label: " + state.getLabel();
		Rectangle2D label_bounds = metrics.getStringBounds(label, g2d);
		width = (int) Math.max(width, label_bounds.getWidth());
		height += label_bounds.getHeight();

		// ---- Description
		String desc = "Description: " + state.getDescription();
		Rectangle2D desc_bounds = metrics.getStringBounds(desc, g2d);
		width = (int) Math.max(width, desc_bounds.getWidth());
		height += desc_bounds.getHeight();

		// ---- Parity
		String parity = "Parity: " + getParity(state);
		Rectangle2D parity_bounds = metrics.getStringBounds(parity, g2d);
		width = (int) Math.max(width, parity_bounds.getWidth());
		height += parity_bounds.getHeight();

		// ---- Compact Safra Tree
		String compact = "Compact Safra Tree: ";
		Rectangle2D compact_bounds = metrics.getStringBounds(compact, g2d);
		width = (int) Math.max(width, compact_bounds.getWidth());
		height += compact_bounds.getHeight();

		TextTree text_tree = toTextTree(tree);
		// The layout's width and height pair only sizes the box here; the tree is placed later
		// with move.
		Pair<Double, Double> pair = text_tree.layout(g2d, x_padding, y_padding,
				0, 0);
		Rectangle2D tree_bounds = new Rectangle2D.Double(0, 0, pair.getLeft(),
				pair.getRight());

		width = (int) Math.max(width, tree_bounds.getWidth());
		height += tree_bounds.getHeight();

		// ---- Other Properties
		Map<String, Rectangle2D> others = new TreeMap<String, Rectangle2D>();
		Properties props = state.getProperties();

		// A sorted copy of the property names, minus those already drawn above and the tree-valued
		// ones; the TreeMap keyed by the full "key: value" text keeps them drawn in sorted order.
		Collection<String> property_names = new TreeSet<String>(props
				.stringPropertyNames());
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
			width = (int) Math.max(width, bounds.getWidth());
			height += bounds.getHeight();
		}

		width += x_padding;
		height += y_padding;

		Rectangle bounds = new Rectangle(x, y, width, height);
		// The box may be shifted to fit in view, so its corner, not the original x and y, becomes
		// the drawing origin.
		moveToVisible(bounds);

		drawBackground(g2d, bounds);
		g2d.setColor(Color.BLACK);

		// Text starts at the box corner plus padding, and each line's y advances by its height
		// before drawing because drawString places text on its baseline.
		x = (int) bounds.getMinX() + padding;
		y = (int) bounds.getMinY() + padding;

		// Draw name
		y += name_bounds.getHeight();
		g2d.drawString(name, x, y);

		// Draw label
		y += label_bounds.getHeight();
		g2d.drawString(label, x, y);

		// Draw description
		y += desc_bounds.getHeight();
		g2d.drawString(desc, x, y);

		// Draw parity
		y += parity_bounds.getHeight();
		g2d.drawString(parity, x, y);

		// Draw compact safra tree
		y += compact_bounds.getHeight();
		g2d.drawString(compact, x, y);
		g2d.setColor(Color.BLUE);
		int dx = x + tree_padding;
		int dy = y + tree_padding;
		text_tree.move(dx, dy);
		text_tree.draw(g2d);
		// Skips the tree's laid-out height plus a fixed 20-pixel gap before the remaining
		// properties.
		y += tree_bounds.getHeight() + 20;
		g2d.setColor(Color.BLACK);

		// Draw other properties
		for (String prop_str : others.keySet()) {
			Rectangle2D prop_bounds = others.get(prop_str);
			y += prop_bounds.getHeight();
			g2d.drawString(prop_str, x, y);
		}

		g2d.dispose();
	}
}
