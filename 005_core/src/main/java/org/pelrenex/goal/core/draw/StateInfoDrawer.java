/*
 * Draws a pop-up box describing one automaton state. The box shows the state's name, label and
 * description. If the state has a compactsafratree, safratree or mstree property, it also shows a
 * heading and the tree parsed from that text. The three private parsers share one scheme: a
 * whole-string regex check, a find() pass that builds a TextNode per node and records its child
 * numbers, then a linking pass that attaches children by number, with the first node read becoming
 * the root. draw measures every line and the laid-out tree, sizes the box from those numbers, lets
 * moveToVisible adjust it, then paints the lines and places the tree below them.
 */
package org.pelrenex.goal.core.draw;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.Numbers;
import org.pelrenex.goal.core.util.Pair;

public class StateInfoDrawer extends IdleDrawer<State> {
	
	/**
	 * Horizontal gap between sibling subtrees and vertical gap between tree levels, both passed to
	 * TextTree.layout.
	 */
	private final double x_padding = 30;
	private final double y_padding = 30;
	/**
	 * Extra margin added to box width and height and used to offset the tree from its heading, but
	 * only when a tree was parsed.
	 */
	private final int default_tree_padding = 10;
	
	/**
	 * Inner margin on each side of the box, so it is counted twice in both width and height.
	 */
	private final int padding = 5;
	
	public StateInfoDrawer(State object, int x, int y, Rectangle bounds) {
		super(object, x, y, bounds);	
	}
	
	/**
	 * Accepts only text whose whole length is a run of nodes followed by an ' E=n,F=n' suffix.
	 * Each node is digits, '-{', a label, '}', and an optional brace list of child numbers
	 * separated by ', '. For example, '1-{q0}{2, 3}2-{q1}3-{q2} E=0,F=0' yields root '1-{q0}' with
	 * children 2 then 3, and the suffix is checked but not kept.
	 */
	private TextTree parseCompactSafraTree(String tree) throws IllegalArgumentException {
		TextTree text_tree = new TextTree();
		
		Pattern compact_pattern = Pattern.compile("(?:\\d+-\\{.*?\\}(?:\\{\\d+(?:, \\d+)*\\})?)+ E=\\d+,F=\\d+");
		Matcher compact_matcher = compact_pattern.matcher(tree);
		// A mismatch anywhere throws before any node is built. This includes a missing suffix or
		// an empty string, since the pattern needs at least one node.
		if (!compact_matcher.matches()) {
			throw new IllegalArgumentException("Invalid compact Safra tree.");
		}
		
		String root_name = null;
		
		// Both maps are keyed by node number. A number that appears twice replaces the earlier
		// node and child list, while root_name keeps the first name read.
		Map<String, TextNode> node_map = new HashMap<String, TextNode>();
		Map<String, List<String>> children_map = new HashMap<String, List<String>>();
		
		if (compact_matcher.matches()) {
			Pattern node_pattern = Pattern.compile("(\\d+)-\\{(.*?)\\}(?:\\{(\\d+(?:, \\d+)*)\\})?");
			Matcher node_matcher = node_pattern.matcher(tree);
			// find() walks the nodes left to right. The E/F suffix contains no '-{', so it adds no
			// node.
			while (node_matcher.find()) {
				String name = node_matcher.group(1);
				String label = node_matcher.group(2);
				String children = node_matcher.group(3);
				if (label == null) {
					throw new IllegalArgumentException("Invalid compact Safra tree: node " + name + " has no label.");
				}
				
				// The first node in the text becomes the root, whatever its number.
				if (root_name == null) {
					root_name = name;
				}
				
				TextNode text_node = new TextNode(name + "-{" + label + "}");
				node_map.put(name, text_node);
				
				List<String> child_list = new ArrayList<String>();
				children_map.put(name, child_list);
				
				if (children != null) {
					// The list is split on commas and then trimmed, because the pattern puts ', '
					// between child numbers.
					for (String child_name : children.split(",")) {
						child_list.add(child_name.trim());
					}
				}
			}
			
			// Linking waits until every node is known, so a child may be listed before its own
			// entry. A child number with no entry throws. HashMap order decides which parent is
			// linked first, but each parent's children keep their listed order.
			for (String node_name : children_map.keySet()) {
				for (String child_name : children_map.get(node_name)) {
					TextNode text_node = node_map.get(node_name);
					TextNode text_child_node = node_map.get(child_name);
					if (text_node == null) {
						throw new IllegalArgumentException("Invalid compact Safra tree: undefined node " + node_name + ".");
					}
					if (text_child_node == null) {
						throw new IllegalArgumentException("Invalid compact Safra tree: undefined node " + child_name + ".");
					}
					text_node.addChild(text_child_node);
				}
			}
		}
		
		if (root_name != null) {
			TextNode root = node_map.get(root_name);
			text_tree.setRoot(root);
		}	
		
		return text_tree;
	}
	
	/**
	 * Uses the same scheme as parseCompactSafraTree but without the E/F suffix, and a node number
	 * may carry a leading '!'. The '!' stays in the shown text, for example '!2-{q1}'. The node is
	 * stored and looked up as '2', which is how the plain numbers in child lists find it.
	 */
	private TextTree parseSafraTree(String tree) throws IllegalArgumentException {
		TextTree text_tree = new TextTree();
		
		Pattern pattern = Pattern.compile("(?:\\!?\\d+-\\{.*?\\}(?:\\{\\d+(?:, \\d+)*\\})?)+");
		Matcher matcher = pattern.matcher(tree);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Invalid Safra tree");
		}
		
		String root_name = null;
		
		Map<String, TextNode> node_map = new HashMap<String, TextNode>();
		Map<String, List<String>> children_map = new HashMap<String, List<String>>();
		
		if (matcher.matches()) {
			pattern = Pattern.compile("(\\!?\\d+)-\\{(.*?)\\}(?:\\{(\\d+(?:, \\d+)*)\\})?");
			matcher = pattern.matcher(tree);
			while (matcher.find()) {
				String name = matcher.group(1);
				String real_name = name.startsWith("!") ? name.substring(1) : name;
				String label = matcher.group(2);
				String children = matcher.group(3);
				if (label == null) {
					throw new IllegalArgumentException("Invalid Safra tree: node " + name + " has no label.");
				}
				
				if (root_name == null) {
					root_name = real_name;
				}
				
				TextNode text_node = new TextNode(name + "-{" + label + "}");
				// Keying by real_name means '2' and '!2' address the same entry.
				node_map.put(real_name, text_node);
				
				List<String> child_list = new ArrayList<String>();
				children_map.put(real_name, child_list);
				
				if (children != null) {
					for (String child_name : children.split(",")) {
						child_list.add(child_name.trim());
					}
				}
			}
			
			for (String node_name : children_map.keySet()) {
				for (String child_name : children_map.get(node_name)) {
					TextNode text_node = node_map.get(node_name);
					TextNode text_child_node = node_map.get(child_name);
					if (text_node == null) {
						throw new IllegalArgumentException("Invalid Safra tree: undefined node " + node_name + ".");
					}
					if (text_child_node == null) {
						throw new IllegalArgumentException("Invalid Safra tree: undefined node " + child_name + ".");
					}
					text_node.addChild(text_child_node);
				}
			}
		}
		
		if (root_name != null) {
			TextNode root = node_map.get(root_name);
			text_tree.setRoot(root);
		}	
		
		return text_tree;
	}
	
	/**
	 * Uses the same scheme for Muller-Schupp trees, where each node number is followed by one
	 * character from the class [r|y|g] that stays in the shown text. For example,
	 * '1g-{q0}{2}2r-{q1}' shows '1g-{q0}' with child '2r-{q1}'.
	 */
	private TextTree parseMSTree(String tree) throws IllegalArgumentException {
		TextTree text_tree = new TextTree();
		
		Pattern pattern = Pattern.compile("(?:\\d+[r|y|g]-\\{.*?\\}(?:\\{\\d+(?:, \\d+)*\\})?)+");
		Matcher matcher = pattern.matcher(tree);
		if (!matcher.matches()) {
			throw new IllegalArgumentException("Invalid Muller-Schupp tree");
		}
		
		String root_name = null;
		
		Map<String, TextNode> node_map = new HashMap<String, TextNode>();
		Map<String, List<String>> children_map = new HashMap<String, List<String>>();
		
		if (matcher.matches()) {
			pattern = Pattern.compile("(\\d+[r|y|g])-\\{(.*?)\\}(?:\\{(\\d+(?:, \\d+)*)\\})?");
			matcher = pattern.matcher(tree);
			while (matcher.find()) {
				String name = matcher.group(1);
				// A trailing r, y or g is dropped to form the key, so a plain number in a child
				// list matches the suffixed node.
				String real_name = name.endsWith("r") || name.endsWith("y") || name.endsWith("g") ? 
						name.substring(0, name.length() - 1) : name;
				String label = matcher.group(2);
				String children = matcher.group(3);
				if (label == null) {
					throw new IllegalArgumentException("Invalid Muller-Schupp tree: node " + name + " has no label.");
				}
				
				if (root_name == null) {
					root_name = real_name;
				}
				
				TextNode text_node = new TextNode(name + "-{" + label + "}");
				node_map.put(real_name, text_node);
				
				List<String> child_list = new ArrayList<String>();
				children_map.put(real_name, child_list);
				
				if (children != null) {
					for (String child_name : children.split(",")) {
						child_list.add(child_name.trim());
					}
				}
			}
			
			for (String node_name : children_map.keySet()) {
				for (String child_name : children_map.get(node_name)) {
					TextNode text_node = node_map.get(node_name);
					TextNode text_child_node = node_map.get(child_name);
					if (text_node == null) {
						throw new IllegalArgumentException("Invalid Muller-Schupp tree: undefined node " + node_name + ".");
					}
					if (text_child_node == null) {
						throw new IllegalArgumentException("Invalid Muller-Schupp tree: undefined node " + child_name + ".");
					}
					text_node.addChild(text_child_node);
				}
			}
		}
		
		if (root_name != null) {
			TextNode root = node_map.get(root_name);
			text_tree.setRoot(root);
		}	
		
		return text_tree;
	}

	/**
	 * Builds every string and the tree before painting, because the box size must be known first.
	 */
	@Override
	public void draw(Graphics2D graphics) {
		// Works on a copy of the graphics context, disposed at the end, so the colour and stroke
		// changes made here and in TextTree.draw do not reach the caller.
		graphics = (Graphics2D) graphics.create();
		
		FontMetrics metrics = graphics.getFontMetrics();
		
		State state = getObject();
		
		int x = getX();
		int y = getY();
		
		String name = "Name: " + state.getDisplayName();
		Rectangle2D name_bounds = metrics.getStringBounds(name, graphics);
		
		String label = "Label: " + state.getLabel();
		Rectangle2D label_bounds = metrics.getStringBounds(label, graphics);
		
		String desc = "Description: " + state.getDescription();
		Rectangle2D desc_bounds = metrics.getStringBounds(desc, graphics);
		
		TextTree tree = null;
		Rectangle2D tree_bounds = null;
		String tree_label = null;
		Rectangle2D tree_label_bounds = null;
		
		// Only the first of compactsafratree, safratree and mstree that is set is shown. If
		// parsing throws, tree stays null and the message is appended to the heading, for example
		// 'Safra Tree: Invalid Safra tree', so the box shows the error in place of the tree.
		try {
			if (state.getProperty("compactsafratree") != null) {
				tree_label = "Compact Safra Tree: ";
				String value = state.getProperty("compactsafratree");
				tree = parseCompactSafraTree(value);
			} else if (state.getProperty("safratree") != null) {
				tree_label = "Safra Tree: ";
				String value = state.getProperty("safratree");
				tree = parseSafraTree(value);
			} else if (state.getProperty("mstree") != null) {
				tree_label = "Muller-Schupp Tree: ";
				String value = state.getProperty("mstree");
				tree = parseMSTree(value);
			}
		} catch (IllegalArgumentException e) {
			tree_label += e.getLocalizedMessage();
		}
		
		int tree_padding = 0;
		if (tree_label != null) {
			tree_label_bounds = metrics.getStringBounds(tree_label, graphics);
		} else {
			// Zero-size bounds let an absent heading or tree drop out of the width maximum and the
			// height sum below.
			tree_label_bounds =	new Rectangle2D.Double(0, 0, 0, 0);
		}
		
		if (tree != null) {
			// The tree is laid out from origin (0, 0), so the returned far corner is its width and
			// height. It is moved into place just before drawing.
			Pair<Double, Double> pair = tree.layout(graphics, x_padding, y_padding, 0, 0);
			tree_bounds = new Rectangle2D.Double(0, 0, pair.getLeft(), pair.getRight());
			tree_padding = default_tree_padding;
		} else {
			tree_bounds = new Rectangle2D.Double(0, 0, 0, 0);
		}
		
		// Width is the widest line or tree plus both margins, and height stacks all five heights.
		// For example, with widest text 120 and no tree, width is 120 + 5 * 2 + 0 = 130.
		int width = Numbers.getMax(name_bounds.getWidth(), label_bounds.getWidth(), desc_bounds.getWidth(), 
				tree_label_bounds.getWidth(), tree_bounds.getWidth()) + padding * 2 + tree_padding;
		int height = (int) (name_bounds.getHeight() + label_bounds.getHeight() + 
				desc_bounds.getHeight() + tree_label_bounds.getHeight() +
				tree_bounds.getHeight()) + padding * 2 + tree_padding;
		
		Rectangle bounds = new Rectangle(x, y, width, height);
		// The position is read back from bounds after moveToVisible, so any shift it makes to keep
		// the box in view also moves the text.
		moveToVisible(bounds);
		
		drawBackground(graphics, bounds);
		
		graphics.setColor(Color.BLACK);
		
		x = (int) bounds.getMinX() + padding;
		y = (int) bounds.getMinY() + padding;
		
		// Each line's height is added before drawing because drawString takes the baseline, not
		// the top.
		y += name_bounds.getHeight();
		graphics.drawString(name, x, y);
		y += label_bounds.getHeight();
		graphics.drawString(label, x, y);
		y += desc_bounds.getHeight();
		graphics.drawString(desc, x, y);
		
		// The heading is drawn whenever a tree property existed, even if parsing failed.
		if (tree_label != null) {
			y += tree_label_bounds.getHeight();
			graphics.drawString(tree_label, x, y);
		}
		
		if (tree != null) {
			graphics.setColor(Color.BLUE);
			// The tree's top-left lands tree_padding right of the text margin and tree_padding
			// below the heading's baseline.
			int dx = x + tree_padding;
			int dy = y + tree_padding;
			tree.move(dx, dy);
			tree.draw(graphics);
		}
		
		graphics.dispose();
	}	
}
