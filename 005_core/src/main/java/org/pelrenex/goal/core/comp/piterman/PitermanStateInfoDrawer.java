/*
 * Draws an information box for a Piterman construction state, showing its name, label, description
 * and parity, with its compact Safra tree drawn below as a text tree. draw measures each text line
 * and the laid-out tree, sizes a rectangle from them, fits it with moveToVisible and paints the
 * background. It then writes the lines from top to bottom and draws the tree under them.
 */
package org.pelrenex.goal.core.comp.piterman;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Stack;

import org.pelrenex.goal.core.aut.Acc;
import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.ParityAcc;
import org.pelrenex.goal.core.draw.IdleDrawer;
import org.pelrenex.goal.core.draw.TextNode;
import org.pelrenex.goal.core.draw.TextTree;
import org.pelrenex.goal.core.util.Numbers;
import org.pelrenex.goal.core.util.Pair;

public class PitermanStateInfoDrawer extends IdleDrawer<PitermanState> {

	private final double x_padding = 30;
	
	private final double y_padding = 30;
	
	/**
	 * Inset of the first text line from the top-left corner of the fitted box.
	 */
	private final int padding = 5;
	
	/**
	 * Added twice to both width and height, and used again to indent the tree below its caption.
	 */
	private final int tree_padding = 10;
	
	public PitermanStateInfoDrawer(PitermanState s, int x, int y, Rectangle r) {
		super(s, x, y, r);
	}
	
	private String getNodeText(Node node) {
		return node.toString();
	}
	
	/**
	 * Get the parity of the state
	 * @param state
	 * @return the parity
	 */
	private int getParity(PitermanState state) {
		// The tree's own parity is the default. It is replaced only when the state has an
		// automaton whose acceptance is a ParityAcc, so a state with no automaton keeps the tree
		// value.
		int parity = state.getCompactSafraTree().getParity();
		
		Automaton aut = state.getAutomaton();
		
		if(aut != null) {
			Acc<?> acc = aut.getAcc();
			
			if(acc instanceof ParityAcc) {
				parity = ((ParityAcc)acc).getParity(state);
			}
		}
		
		return parity;
	}
	
	/**
	 * Convert a compact Safra tree to text tree.
	 * @param tree - the compact Safra tree
	 * @return the text tree
	 */
	private TextTree toTextTree(CompactSafraTree tree) {
		TextTree t = new TextTree();
		
		Node root = tree.getRoot();
		
		TextNode r = new TextNode(getNodeText(root));
		t.setRoot(r);
		
		// Each pair keeps a source node with its text copy, so children are attached to the right
		// parent. Children are added to the parent before being pushed, so sibling order is kept
		// even though nodes are visited last-in first-out.
		Stack<Pair<Node, TextNode>> stack = new Stack<Pair<Node, TextNode>>();
		stack.push(new Pair<Node, TextNode>(root, r));
		
		while(!stack.isEmpty()) {
			Pair<Node, TextNode> pair = stack.pop();
			
			Node node = pair.getLeft();
			TextNode n = pair.getRight();
			
			for(Node child : node.getChildren()) {
				TextNode c = new TextNode(getNodeText(child));
				n.addChild(c);
				stack.push(new Pair<Node, TextNode>(child, c));
			}
		}
		
		return t;
	}
	
	/* (non-Javadoc)
	 * @see org.pelrenex.goal.core.draw.IdleDrawer#draw(java.awt.Graphics2D)
	 */
	@Override
	public void draw(Graphics2D g) {
		// Colour changes go to this copy, which is disposed at the end, so the caller's Graphics2D
		// is left unchanged.
		Graphics2D g2d = (Graphics2D) g.create();
		
		FontMetrics metrics = g.getFontMetrics();
		
		PitermanState state = this.getObject();
		CompactSafraTree tree = state.getCompactSafraTree();

		int x = this.getX();
		int y = this.getY();
		
		String name = "Name: " + state.getDisplayName();
		Rectangle2D name_bounds = metrics.getStringBounds(name, g2d);

		String label = "Label: " + state.getLabel();
		Rectangle2D label_bounds = metrics.getStringBounds(label, g2d);

		String desc = "Description: " + state.getDescription();
		Rectangle2D desc_bounds = metrics.getStringBounds(desc, g2d);

		String parity = "Parity: " + getParity(state);
		Rectangle2D parity_bounds = metrics.getStringBounds(parity, g2d);
		
		String compact = "Compact Safra Tree: ";
		Rectangle2D compact_bounds = metrics.getStringBounds(compact, g2d);
		
		
		TextTree text_tree = toTextTree(tree);
		
		// The tree is laid out at origin 0,0 only to measure it; the returned pair is used as its
		// width and height.
		Pair<Double, Double> pair = text_tree.layout(g2d, x_padding, y_padding, 0, 0);
		
		Rectangle2D tree_bounds = new Rectangle2D.Double(0, 0, pair.getLeft(), pair.getRight());
		
		// Example: five text heights of 15 and a tree height of 100 give a height of 75 + 100 + 20
		// = 195.
		int width = Numbers.getMax(name_bounds.getWidth(), label_bounds.getWidth(), desc_bounds.getWidth(), parity_bounds.getWidth(), compact_bounds.getWidth(), tree_bounds.getWidth()) + tree_padding + tree_padding;
		
		int height = (int) (name_bounds.getHeight() + label_bounds.getHeight() + desc_bounds.getHeight() + parity_bounds.getHeight() + compact_bounds.getHeight() + tree_bounds.getHeight()) + tree_padding + tree_padding;
		
		Rectangle bounds = new Rectangle(x, y, width, height);
		
		moveToVisible(bounds);
		
		drawBackground(g2d, bounds);
		
		g2d.setColor(Color.BLACK);
		
		// Placement starts from the fitted bounds, not from the original x and y.
		x = (int) bounds.getMinX() + padding;
		y = (int) bounds.getMinY() + padding;
		
		// drawString takes a baseline, so y moves down by each line's height before the line is
		// drawn.
		y += name_bounds.getHeight();
		g2d.drawString(name, x, y);
		
		y += label_bounds.getHeight();
		g2d.drawString(label, x, y);
		
		y += desc_bounds.getHeight();
		g2d.drawString(desc, x, y);
		
		y += parity_bounds.getHeight();
		g2d.drawString(parity, x, y);
		
		y += compact_bounds.getHeight();
		g2d.drawString(compact, x, y);
		
		g2d.setColor(Color.BLUE);
		
		x += tree_padding;
		y += tree_padding;
		
		// Moves the tree, measured at the origin, to its final place under the caption.
		text_tree.move(x, y);
		text_tree.draw(g2d);
		
		g2d.dispose();
	}

}
