package org.pelrenex.goal.core.comp.ms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Strings;

/**
 * A node of a Muller-Schupp tree ({@link MSTree}): a name, a label (a set of states), a color and
 * at most a left and a right child. Nodes are compared by identity.
 */
public class Node implements Cloneable {

	private final int name;
	private StateSet label;
	private Color color = Color.RED;
	private Node parent = null;
	private Node left = null;
	private Node right = null;

	public Node(int name, StateSet label) {
		this.name = name;
		this.label = label;
	}

	public int getName() {
		return name;
	}

	public StateSet getLabel() {
		return label;
	}

	public void setLabel(StateSet label) {
		this.label = label;
	}

	public void removeFromLabel(StateSet states) {
		label.removeAll(states);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Node getParent() {
		return parent;
	}

	public Node getLeftChild() {
		return left;
	}

	public Node getRightChild() {
		return right;
	}

	/**
	 * A null child clears the left place.
	 */
	public void setLeftChild(Node child) {
		left = child;
		if (child != null) {
			child.parent = this;
		}
	}

	public void setRightChild(Node child) {
		right = child;
		if (child != null) {
			child.parent = this;
		}
	}

	/**
	 * Detaches the child; does nothing for null or a node that is not a child.
	 */
	public void removeChild(Node child) {
		if (child == null) {
			return;
		}
		if (left == child) {
			left = null;
			child.parent = null;
		} else if (right == child) {
			right = null;
			child.parent = null;
		}
	}

	/**
	 * The children, the left one first.
	 */
	public List<Node> getChildren() {
		List<Node> children = new ArrayList<Node>();
		if (left != null) {
			children.add(left);
		}
		if (right != null) {
			children.add(right);
		}
		return children;
	}

	/**
	 * A copy with the same name, color and a copy of the label, without parent and children.
	 */
	@Override
	public Node clone() {
		Node n = new Node(name, label.clone());
		n.color = color;
		return n;
	}

	/**
	 * For example "3-{q0, q1}-g", the states sorted by name so that equal labels print alike.
	 */
	@Override
	public String toString() {
		List<String> names = new ArrayList<String>();
		for (State s : label) {
			names.add(s.getDisplayName());
		}
		Collections.sort(names);
		return name + "-{" + Strings.concat(names, ", ") + "}-" + color;
	}
}
