/*
 * Draws a box of a state's information: name, label and description lines, an optional tree built
 * from one of three tree properties, then the remaining properties as "key: value" lines in sorted
 * order. draw first measures every line with the current font, summing heights and keeping the
 * widest width, so the box size is known before anything is painted. A tree property is parsed by
 * one of three private parsers into a TextTree, which is laid out at the origin and then
 * translated under its title line. If parsing fails, the exception message is shown after the
 * title and no tree is drawn.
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
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.pelrenex.goal.core.Properties;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.util.Pair;

public class StateInfoDrawer extends IdleDrawer<State>{

	/**
	 * Passed to TextTree.layout: x_padding is the horizontal gap between sibling subtrees,
	 * y_padding the vertical gap between a node's text and its children's row.
	 */
	private final double x_padding = 30;
	private final double y_padding = 30;
	/**
	 * Margin on every side of the tree, applied only when a tree was parsed; padding is the inner
	 * margin of the whole box.
	 */
	private final int default_tree_padding = 10;
	private final int padding = 5;
	
	public StateInfoDrawer(State state, int x, int y, Rectangle visible) {
		super(state, x, y, visible);
	}
	
	/**
	 * Builds a tree from entries of the form name-{label}{child, child} followed by " E=n,F=n",
	 * e.g. "1-{a}{2, 3}2-{b}3-{c} E=1,F=2" gives root 1 with children 2 and 3; the empty string
	 * fails the first pattern and throws.
	 */
	private TextTree parseCompactSafraTree(String str) throws IllegalArgumentException {
		TextTree tree = new TextTree();
		
		// Validates the whole string before any node is built, so a malformed tail rejects the
		// entire tree.
		Pattern pat = Pattern.compile("(?:\\d+-\\{.*?\\}(?:\\{\\d+(?:, \\d+)*\\})?)+ E=\\d+,F=\\d+");
		Matcher mat = pat.matcher(str);
		if(!mat.matches()) throw new IllegalArgumentException("Invalid compact Safra tree.");
		
		String root_name = null;
		Map<String, TextNode> nodes = new HashMap<String,TextNode>();
		Map<String, List<String>> children = new HashMap<String,List<String>>();
		
		if(mat.matches()) {
			// Finds each entry on its own; the trailing " E=..,F=.." part matches no entry, so
			// find skips it and it is neither shown nor stored.
			pat = Pattern.compile("(\\d+)-\\{(.*?)\\}(?:\\{(\\d+(?:, \\d+)*)\\})?");
			mat = pat.matcher(str);
			while(mat.find()) {
				String name = mat.group(1);
				String text = mat.group(2);
				String c = mat.group(3);
				
				if(text == null) {
					throw new IllegalArgumentException("Invalid compact Safra tree: node " + name + " has no label.");
				}
				
				if(root_name == null) {
					//the first node is the root.
					root_name = name;
				}
				
				TextNode node = new TextNode(name + "-{" + text + "}");
				// A repeated name replaces the earlier node and its child list.
				nodes.put(name, node);
				
				List<String> cc = new ArrayList<String>();
				children.put(name, cc);
				
				if(c != null) {
					// The child list is written with ", ", so each piece is trimmed before use as
					// a key.
					for(String x : c.split(",")) {
						cc.add(x.trim());
					}
				}
			}
		
			// Links are made only after every entry is read, so a child may be referenced before
			// its own entry; each parent's children are added in listed order, while parents are
			// visited in hash order.
			for(String parent : children.keySet()) {
				for(String child : children.get(parent)) {
					TextNode root = nodes.get(parent);
					TextNode node = nodes.get(child);
					
					if(root == null) throw new IllegalArgumentException("Invalid compact Safra tree: undefined node " + parent + ".");
					if(node == null) throw new IllegalArgumentException("Invalid compact Safra tree: undefined node " + child + ".");
					
					root.addChild(node);
				}
			}
		}
		
		if(root_name != null) {
			TextNode root = nodes.get(root_name);
			tree.setRoot(root);
		}
		
		return tree;
	}
	
	/**
	 * Same scheme as parseCompactSafraTree without the E/F suffix; a node name may carry a leading
	 * "!".
	 */
	private TextTree parseSafraTree(String str) throws IllegalArgumentException {
		TextTree tree = new TextTree();
		
		Pattern pat = Pattern.compile("(?:\\!?\\d+-\\{.*?\\}(?:\\{\\d+(?:, \\d+)*\\})?)+");
		Matcher mat = pat.matcher(str);
		if(!mat.matches()) throw new IllegalArgumentException("Invalid Safra tree");
		
		String root_name = null;
		Map<String, TextNode> nodes = new HashMap<String,TextNode>();
		Map<String, List<String>> children = new HashMap<String,List<String>>();
		
		if(mat.matches()) {
			pat = Pattern.compile("(\\!?\\d+)-\\{(.*?)\\}(?:\\{(\\d+(?:, \\d+)*)\\})?");
			mat = pat.matcher(str);
			while(mat.find()) {
				String name = mat.group(1);
				// The "!" is dropped for the map key because child lists hold plain digits, but
				// the node text keeps it, e.g. "!2-{b}" is stored under "2".
				String real_name = name.startsWith("!") ? name.substring(1) : name;
				String text = mat.group(2);
				String c = mat.group(3);
				
				if(text == null) {
					throw new IllegalArgumentException("Invalid Safra tree: node " + name + " has no label.");
				}
				
				if(root_name == null) {
					//the first node is the root.
					root_name = real_name;
				}
				TextNode node = new TextNode(name + "-{" + text + "}");
				nodes.put(real_name, node);
				
				List<String> cc = new ArrayList<String>();
				children.put(real_name, cc);
				
				if(c != null) {
					for(String x : c.split(",")) {
						cc.add(x.trim());
					}
				}
			}
		
			for(String parent : children.keySet()) {
				for(String child : children.get(parent)) {
					TextNode root = nodes.get(parent);
					TextNode node = nodes.get(child);
					
					if(root == null) throw new IllegalArgumentException("Invalid Safra tree: undefined node " + parent + ".");
					if(node == null) throw new IllegalArgumentException("Invalid Safra tree: undefined node " + child + ".");
					
					root.addChild(node);
				}
			}
		}
		
		if(root_name != null) {
			TextNode root = nodes.get(root_name);
			tree.setRoot(root);
		}
		
		return tree;
	}
	
	/**
	 * Same scheme as parseSafraTree, with each node name carrying one trailing letter from the
	 * character class after its digits.
	 */
	private TextTree parseMSTree(String str) throws IllegalArgumentException {
		TextTree tree = new TextTree();
		
		Pattern pat = Pattern.compile("(?:\\d+[r|y|g]-\\{.*?\\}(?:\\{\\d+(?:, \\d+)*\\})?)+");
		Matcher mat = pat.matcher(str);
		if(!mat.matches()) throw new IllegalArgumentException("Invalid Muller-Schupp tree");
		
		String root_name = null;
		Map<String, TextNode> nodes = new HashMap<String,TextNode>();
		Map<String, List<String>> children = new HashMap<String,List<String>>();
		
		if(mat.matches()) {
			pat = Pattern.compile("(\\d+[r|y|g])-\\{(.*?)\\}(?:\\{(\\d+(?:, \\d+)*)\\})?");
			mat = pat.matcher(str);
			while(mat.find()) {
				String name = mat.group(1);
				// The trailing letter is dropped for the key so digit-only child references
				// resolve, while the node text keeps it, e.g. "4g" is stored under "4".
				String real_name = (name.endsWith("r") || name.endsWith("y") || name.endsWith("g")) 
						? name.substring(0, name.length() - 1) : name;
				String text = mat.group(2);
				String c = mat.group(3);
				
				if(text == null) {
					throw new IllegalArgumentException("Invalid Muller-Schupp tree: node " + name + " has no label.");
				}
				
				if(root_name == null) {
					//the first node is the root.
					root_name = real_name;
				}
				TextNode node = new TextNode(name + "-{" + text + "}");
				nodes.put(real_name, node);
				
				List<String> cc = new ArrayList<String>();
				children.put(real_name, cc);
				
				if(c != null) {
					for(String x : c.split(",")) {
						cc.add(x.trim());
					}
				}
			}
		
			for(String parent : children.keySet()) {
				for(String child : children.get(parent)) {
					TextNode root = nodes.get(parent);
					TextNode node = nodes.get(child);
					
					if(root == null) throw new IllegalArgumentException("Invalid Muller-Schupp tree: undefined node " + parent + ".");
					if(node == null) throw new IllegalArgumentException("Invalid Muller-Schupp tree: undefined node " + child + ".");
					
					root.addChild(node);
				}
			}
		}
		
		if(root_name != null) {
			TextNode root = nodes.get(root_name);
			tree.setRoot(root);
		}
		
		return tree;
	}
	
	@Override
	public void draw(Graphics2D g2) {
		// Drawing uses a copy of the graphics, so colour and stroke changes stay local; it is
		// disposed at the end.
		Graphics2D g2d=(Graphics2D)g2.create();
		FontMetrics metrics=g2d.getFontMetrics();
		
		State state = getObject();
		int x = getX();
		int y = getY();
		
		int width = 0;
		int height = 0;
		
		String name = "Name: " + state.getDisplayName();
		Rectangle2D name_bounds = metrics.getStringBounds(name, g2d);
		width = (int)Math.max(width, name_bounds.getWidth()); 
		// Compound assignment narrows to int, dropping each line's fractional height.
		height += name_bounds.getHeight(); 
		
		String label = "Label: " + state.getLabel();
		Rectangle2D label_bounds = metrics.getStringBounds(label, g2d);
		width = (int)Math.max(width, label_bounds.getWidth()); 
		height += label_bounds.getHeight(); 

		String desc = "Description: " + state.getDescription();
		Rectangle2D desc_bounds = metrics.getStringBounds(desc, g2d);
		width = (int)Math.max(width, desc_bounds.getWidth()); 
		height += desc_bounds.getHeight(); 

		// Keyed by the full text line, so the lines come out sorted by text when drawn.
		Map<String, Rectangle2D> others = new TreeMap<String, Rectangle2D>();
		
		Properties props = state.getProperties();
		// These keys are shown separately, from the state's getters or as the tree, so they are
		// left out of the plain property lines.
		Collection<String> keys = new TreeSet<String>(props.stringPropertyNames());
		keys.remove("Name");
		keys.remove("Label");
		keys.remove("Description");
		keys.remove("SafraTree");
		keys.remove("CompactSafraTree");
		keys.remove("Muller-Schupp Tree");
		
		for(String key : keys) {
			String other = key + ": " + props.getProperty(key);
			Rectangle2D other_bounds = metrics.getStringBounds(other, g2d);
			others.put(other, other_bounds);
		
			width = (int)Math.max(width, other_bounds.getWidth()); 
			height += other_bounds.getHeight(); 
		}
		
		TextTree tree = null;
		Rectangle2D tree_bounds = null;
	
		String tree_name = null;
		Rectangle2D tree_name_bounds = null;
		
		int tree_padding;
		// Only one tree is shown, chosen in this order: compact Safra, Safra, Muller-Schupp.
		try {
			if(props.getProperty("CompactSafraTree") != null) {
				tree_name = "Compact Safra Tree: ";
				String tree_str = props.getProperty("CompactSafraTree");
				tree = parseCompactSafraTree(tree_str);
			} else if(props.getProperty("SafraTree") != null) {
				tree_name = "Safra Tree: ";
				String tree_str = props.getProperty("SafraTree");
				tree = parseSafraTree(tree_str);		
			} else if(props.getProperty("Muller-Schupp Tree") != null) {
				tree_name = "Muller-Schupp Tree: ";
				String tree_str = props.getProperty("Muller-Schupp Tree");
				tree = parseMSTree(tree_str);		
			}
			
		} catch (IllegalArgumentException e) {
			// tree stays null here, so only the title with the error message is drawn.
			tree_name += e.getLocalizedMessage();
		}
		
		if(tree_name != null) {
			tree_name_bounds = metrics.getStringBounds(tree_name, g2d);
		} else {
			tree_name_bounds = new Rectangle2D.Double(0,0,0,0);
		}
		
		if(tree != null) {
			// Layout starts at (0,0), so the returned maximum extent is the tree's width and
			// height.
			Pair<Double,Double> size = tree.layout(g2d, x_padding, y_padding, 0, 0);
			tree_bounds = new Rectangle2D.Double(0, 0, size.getLeft(), size.getRight());
			tree_padding = default_tree_padding;
		}
		else {
			tree_bounds = new Rectangle2D.Double(0,0,0,0);
			tree_padding = 0;
		}
		
		width = (int)Math.max(width, tree_name_bounds.getWidth());
		height += tree_name_bounds.getHeight();
		width = (int)Math.max(width, tree_bounds.getWidth());
		height += tree_bounds.getHeight();
		// Inner padding and tree margin count on both sides in each direction.
		width += padding * 2 + tree_padding * 2;
		height += padding * 2 + tree_padding * 2;
		
		Rectangle bounds = new Rectangle(x, y, width, height);
		// Drawing starts from bounds' corner read after moveToVisible, not from the original x and
		// y.
		moveToVisible(bounds);
		drawBackground(g2d, bounds);
		
		g2d.setColor(Color.BLACK);
		
		x = (int)bounds.getMinX() + padding;
		y = (int)bounds.getMinY() + padding;
		// drawString places text on its baseline, so y is advanced by the line height before each
		// string.
		y += name_bounds.getHeight(); 
		g2d.drawString(name, x, y);
		
		y += label_bounds.getHeight(); 
		g2d.drawString(label, x, y);

		y += desc_bounds.getHeight(); 
		g2d.drawString(desc, x, y);

		if(tree_name != null) {
			y += tree_name_bounds.getHeight();
			g2d.drawString(tree_name, x, y);
		}
		
		if(tree != null) {
			g2d.setColor(Color.BLUE);
			// The tree's top sits tree_padding below the baseline of the last drawn line; move
			// shifts it from its origin layout to there.
			int cx = 	x + tree_padding;
			int cy = y + tree_padding;
			tree.move(cx, cy);
			tree.draw(g2d);
			y += tree_bounds.getHeight() + tree_padding * 2;
		}
		
		g2d.setColor(Color.BLACK);
		// Property lines are measured before the tree but drawn after it.
		for(String s : others.keySet()) {
			Rectangle2D b = others.get(s);
			y += b.getHeight();
			g2d.drawString(s, x, y);
		}
		
		g2d.dispose();
	}

}
