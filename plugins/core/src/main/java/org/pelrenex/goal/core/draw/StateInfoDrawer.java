/*
 * Builds and paints an information box for one automaton state, showing its name, label,
 * description, a tree parsed from one of three tree-valued properties, and then every other
 * property. draw first measures each line with the font metrics to size the box, lets the drawer
 * reposition it, paints the background, and then draws the text from top to bottom. The three
 * parsers share one scheme: a whole-string regex check, a token scan that fills a name-to-node map
 * and a name-to-children map, and a second pass that links children to parents. Parse errors
 * become text on the tree label instead of leaving draw.
 */
package org.pelrenex.goal.core.draw;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.Pair;

public class StateInfoDrawer extends IdleDrawer<State> {
	/**
	 * Passed as the first two spacing arguments to TextTree.layout; y_padding is used the same
	 * way.
	 */
	private final double x_padding = 30;	
	private final double y_padding = 30;
	/**
	 * Margin around the tree, applied on both sides and only when a tree was actually parsed.
	 */
	private final int default_tree_padding = 10;
	/**
	 * Inner margin of the whole box, added on every side.
	 */
	private final int padding = 5;

	public StateInfoDrawer(State state, int x, int y, Rectangle bounds) {
		super(state, x, y, bounds);
	}
	
	private TextTree parseCompactSafraTree(String str) throws IllegalArgumentException {
		TextTree tree = new TextTree();
		
		Pattern p;
		Matcher m;
		
		// Tokens are concatenated with no separator and followed by the counters, e.g.
		// "0-{a}{1}1-{b} E=2,F=3"; child lists must use a comma plus one space.
		p = Pattern.compile("(?:\\d+-\\{.*?\\}(?:\\{\\d+(?:, \\d+)*\\})?)+ E=\\d+,F=\\d+");
		m = p.matcher(str);
		
		if (!m.matches()) {
			throw new IllegalArgumentException("Invalid compact Safra tree.");
		}
		
		String root_name = null;
		Map<String, TextNode> map = new HashMap<String, TextNode>();
		Map<String, List<String>> children_map = new HashMap<String, List<String>>();
		
		if (m.matches()) {
			// Group 1 is the node number, group 2 the label up to the first closing brace, and
			// group 3 the optional child list; the trailing E=,F= part has no "-{" and is never
			// matched as a token.
			p = Pattern.compile("(\\d+)-\\{(.*?)\\}(?:\\{(\\d+(?:, \\d+)*)\\})?");
			m = p.matcher(str);
			
			while (m.find()) {
				String name = m.group(1);
				String text = m.group(2);
				String children = m.group(3);
				
				if (text == null) {
					throw new IllegalArgumentException("Invalid compact Safra tree: node " + name + " has no label.");
				}
				
				if (root_name == null) {
					//The first node is the root node.
					root_name = name;
				}
				
				// The displayed text keeps the name and label but drops the child list, since
				// children are drawn as edges.
				TextNode node = new TextNode(name + "-{" + text + "}");
				// A repeated node number replaces the earlier node and its child list, while the
				// root stays the first token's name.
				map.put(name, node);
				
				List<String> children_list = new ArrayList<String>();
				children_map.put(name, children_list);
				
				if (children != null) {
					// Splitting on "," and trimming turns "1, 2" into "1" and "2".
					for (String child_name : children.split(",")) {
						children_list.add(child_name.trim());
					}
				}
			}
			
			// Linking runs after all tokens are read because a child can be referenced before its
			// own token appears; a referenced number with no token raises an exception.
			for (String parent_name : children_map.keySet()) {
				for (String child_name : children_map.get(parent_name)) {
					TextNode parent = map.get(parent_name);
					TextNode child = map.get(child_name);

					if (parent == null) {
						throw new IllegalArgumentException("Invalid compact Safra tree: undefined node " + parent_name + ".");
					}
					
					if (child == null) {
						throw new IllegalArgumentException("Invalid compact Safra tree: undefined node " + child_name + ".");
					}
					
					parent.addChild(child);
				}
			}
		}
		
		if (root_name != null) {
			TextNode root = map.get(root_name);
			tree.setRoot(root);
		}
		
		return tree;
	}
	
	private TextTree parseSafraTree(String str) throws IllegalArgumentException {
		TextTree tree = new TextTree();
		
		Pattern p;
		Matcher m;
		
		// Same token format as the compact form but with no counter suffix, and a name may carry a
		// leading "!".
		p = Pattern.compile("(?:\\!?\\d+-\\{.*?\\}(?:\\{\\d+(?:, \\d+)*\\})?)+");
		m = p.matcher(str);
		
		if (!m.matches()) {
			throw new IllegalArgumentException("Invalid Safra tree");
		}
		
		String root_name = null;
		Map<String, TextNode> map = new HashMap<String, TextNode>();
		Map<String, List<String>> children_map = new HashMap<String, List<String>>();
		
		if (m.matches()) {
			p = Pattern.compile("(\\!?\\d+)-\\{(.*?)\\}(?:\\{(\\d+(?:, \\d+)*)\\})?");
			m = p.matcher(str);
			
			while (m.find()) {
				String name = m.group(1);
				// The "!" is stripped for the map key because child lists hold bare numbers, e.g.
				// "!2" is stored under "2" yet still shown as "!2".
				String real_name = name.startsWith("!")
						? name.substring(1)
						: name;
				String text = m.group(2);
				String children = m.group(3);
				
				if (text == null) {
					throw new IllegalArgumentException("Invalid Safra tree: node " + name + " has no label.");
				}
				
				if (root_name == null) {
					//The first node is the root node.
					root_name = real_name;
				}
				
				TextNode node = new TextNode(name + "-{" + text + "}");
				map.put(real_name, node);
				
				List<String> children_list = new ArrayList<String>();
				children_map.put(real_name, children_list);
				
				if (children != null) {
					for (String child_name : children.split(",")) {
						children_list.add(child_name.trim());
					}
				}
			}
			
			for (String parent_name : children_map.keySet()) {
				for (String child_name : children_map.get(parent_name)) {
					TextNode parent = map.get(parent_name);
					TextNode child = map.get(child_name);

					if (parent == null) {
						throw new IllegalArgumentException("Invalid Safra tree: undefined node " + parent_name + ".");
					}
					
					if (child == null) {
						throw new IllegalArgumentException("Invalid Safra tree: undefined node " + child_name + ".");
					}
					
					parent.addChild(child);
				}
			}
		}
		
		if (root_name != null) {
			TextNode root = map.get(root_name);
			tree.setRoot(root);
		}
		
		return tree;
	}
	
	private TextTree parseMSTree(String str) throws IllegalArgumentException {
		TextTree tree = new TextTree();
		
		Pattern p;
		Matcher m;
		
		// Each node number carries a one-character suffix from the class, e.g. "3r".
		p = Pattern.compile("(?:\\d+[r|y|g]-\\{.*?\\}(?:\\{\\d+(?:, \\d+)*\\})?)+");
		m = p.matcher(str);
		
		if (!m.matches()) {
			throw new IllegalArgumentException("Invalid Muller-Schupp tree");
		}
		
		String root_name = null;
		Map<String, TextNode> map = new HashMap<String, TextNode>();
		Map<String, List<String>> children_map = new HashMap<String, List<String>>();
		
		if (m.matches()) {
			p = Pattern.compile("(\\d+[r|y|g])-\\{(.*?)\\}(?:\\{(\\d+(?:, \\d+)*)\\})?");
			m = p.matcher(str);
			
			while (m.find()) {
				String name = m.group(1);
				// The suffix is removed for the map key so that child lists of bare numbers
				// resolve, e.g. "3g" is stored under "3" but displayed as "3g".
				String real_name = name.endsWith("r") || name.endsWith("y") || name.endsWith("g")
						? name.substring(0, name.length() - 1)
						: name;
				String text = m.group(2);
				String children = m.group(3);
				
				if (text == null) {
					throw new IllegalArgumentException("Invalid Muller-Schupp tree: node " + name + " has no label.");
				}
				
				if (root_name == null) {
					//The first node is the root node.
					root_name = real_name;
				}
				
				TextNode node = new TextNode(name + "-{" + text + "}");
				map.put(real_name, node);
				
				List<String> children_list = new ArrayList<String>();
				children_map.put(real_name, children_list);
				
				if (children != null) {
					for (String child_name : children.split(",")) {
						children_list.add(child_name.trim());
					}
				}
			}
			
			for (String parent_name : children_map.keySet()) {
				for (String child_name : children_map.get(parent_name)) {
					TextNode parent = map.get(parent_name);
					TextNode child = map.get(child_name);

					if (parent == null) {
						throw new IllegalArgumentException("Invalid Muller-Schupp tree: undefined node " + parent_name + ".");
					}
					
					if (child == null) {
						throw new IllegalArgumentException("Invalid Muller-Schupp tree: undefined node " + child_name + ".");
					}
					
					parent.addChild(child);
				}
			}
		}
		
		if (root_name != null) {
			TextNode root = map.get(root_name);
			tree.setRoot(root);
		}
		
		return tree;
	}

	@Override
	public void draw(Graphics2D g) {
		// Works on a copy of the graphics context so color changes do not reach the caller; the
		// copy is disposed at the end.
		g = (Graphics2D) g.create();
		FontMetrics metrics = g.getFontMetrics();
		
		State state = getObject();
		
		int x = getX(), y = getY();
		int width = 0, height = 0;
		
		// width tracks the widest line and height sums the line heights, both of which feed the
		// box size.
		String name = "Name: " + state.getDisplayName();
		Rectangle2D name_bounds = metrics.getStringBounds(name, g);
		width = (int) Math.max(width, name_bounds.getWidth());
		height += name_bounds.getHeight();
		
		String label = "Label: " + state.getLabel();
		Rectangle2D label_bounds = metrics.getStringBounds(label, g);
		width = (int) Math.max(width, label_bounds.getWidth());
		height += label_bounds.getHeight();
		
		String desc = "Description: " + state.getDescription();
		Rectangle2D desc_bounds = metrics.getStringBounds(desc, g);
		width = (int) Math.max(width, desc_bounds.getWidth());
		height += desc_bounds.getHeight();
		
		// Keyed by the full "key: value" text, so extra properties are drawn in sorted order of
		// that text.
		Map<String, Rectangle2D> others = new TreeMap<String, Rectangle2D>();
		
		// Keys that are drawn separately are removed so they are not listed a second time.
		Collection<String> property_names = state.getPropertyNames();
		property_names.remove("Name");
		property_names.remove("Label");
		property_names.remove("Description");
		property_names.remove("SafraTree");
		property_names.remove("CompactSafraTree");
		property_names.remove("Muller-Schupp Tree");
		
		for (String key : property_names) {
			String value = key + ": " + state.getProperty(key);
			Rectangle2D bounds = metrics.getStringBounds(value, g);
			others.put(value, bounds);
			width = (int) Math.max(width, bounds.getWidth());
			height += bounds.getHeight();
		}

		TextTree tree = null;
		Rectangle2D tree_bounds = null;
		String tree_label = null;
		Rectangle2D tree_label_bounds = null;
		
		// Only one tree is shown, checked in this order: compact Safra, Safra, then Muller-Schupp.
		try {
			if (state.getProperty("CompactSafraTree") != null) {
				tree_label = "Compact Safra Tree: ";
				String str = state.getProperty("CompactSafraTree");
				tree = parseCompactSafraTree(str);
			}
			else if (state.getProperty("SafraTree") != null) {
				tree_label = "Safra Tree: ";
				String str = state.getProperty("SafraTree");
				tree = parseSafraTree(str);
			}
			else if (state.getProperty("Muller-Schupp Tree") != null) {
				tree_label = "Muller-Schupp Tree: ";
				String str = state.getProperty("Muller-Schupp Tree");
				tree = parseMSTree(str);
			}
		}
		catch (IllegalArgumentException e) {
			// On failure the tree stays null and the label carries the error, e.g. "Safra Tree:
			// Invalid Safra tree".
			tree_label += e.getLocalizedMessage();
		}
		
		if (tree_label != null) {
			tree_label_bounds = metrics.getStringBounds(tree_label, g);
		}
		else {
			// A zero rectangle lets the size arithmetic below run unchanged when no tree property
			// exists.
			tree_label_bounds = new Rectangle2D.Double(0, 0, 0, 0);
		}
			
		int tree_padding = 0;
		
		if (tree != null) {
			// Lays the tree out at the origin to get its width (left) and height (right); it is
			// moved into place only when drawn.
			Pair<Double, Double> p = tree.layout(g, x_padding, y_padding, 0, 0);
			tree_bounds = new Rectangle2D.Double(0, 0, p.getLeft(), p.getRight());
			tree_padding = default_tree_padding;
		}
		else {
			tree_bounds = new Rectangle2D.Double(0, 0, 0, 0);
			tree_padding = 0;
		}
		
		width = (int) Math.max(width, tree_label_bounds.getWidth());
		height += tree_label_bounds.getHeight();
		
		width = (int) Math.max(width, tree_bounds.getWidth());
		height += tree_bounds.getHeight();
		
		// For example, a widest line of 200 with a tree gives 200 + 10 + 20 = 230.
		width += 2 * padding + 2 * tree_padding;
		height += 2 * padding + 2 * tree_padding;
		
		
		Rectangle bounds = new Rectangle(x, y, width, height);
		// Drawing below reads its start from bounds rather than from x and y, so any shift made
		// here is honored.
		this.moveToVisible(bounds);
		
		drawBackground(g, bounds);
		
		g.setColor(Color.BLACK);
		x = (int) bounds.getMinX() + padding;
		y = (int) bounds.getMinY() + padding;
		
		// drawString takes the baseline, so y advances by the line height before each line to
		// place it below the previous one.
		y += name_bounds.getHeight();
		g.drawString(name, x, y);
		
		y += label_bounds.getHeight();
		g.drawString(label, x, y);
		
		y += desc_bounds.getHeight();
		g.drawString(desc, x, y);
		
		if (tree_label != null) {
			y += tree_label_bounds.getHeight();
			g.drawString(tree_label, x, y);
		}
		
		if (tree != null) {
			g.setColor(Color.BLUE);
			// Offsets the tree by its margin below the tree label.
			int dx = x + tree_padding;
			int dy = y + tree_padding;
			tree.move(dx, dy);
			tree.draw(g);
			// Skips past the tree and its margins on both sides so that the extra properties start
			// below it.
			y += tree_bounds.getHeight() + 2 * tree_padding;
		}
		
		g.setColor(Color.BLACK);
		
		// The extra properties are measured before the tree but drawn after it, at the bottom of
		// the box.
		for (String prop_str : others.keySet()) {
			Rectangle2D prop_bounds = others.get(prop_str);
			y += prop_bounds.getHeight();
			g.drawString(prop_str, x, y);
		}
		
		g.dispose();
	}

}
