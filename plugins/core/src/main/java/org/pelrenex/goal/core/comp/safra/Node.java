package org.pelrenex.goal.core.comp.safra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.util.Strings;

/**
 * A node of a Safra tree ({@link SafraTree}): a name, a label (a set of states) and a color;
 * green when its label was covered by its children in the last step. The children are kept from
 * the oldest to the youngest. Nodes are compared by identity.
 */
public class Node implements Cloneable {

	private final int name;
	private StateSet label;
	private Color color = Color.WHITE;
	private Node parent = null;
	private final Set<Node> children = new LinkedHashSet<Node>();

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

	public void setColor(Color color) {
		this.color = color;
	}

	public Node getParent() {
		return parent;
	}

	/**
	 * The children, the oldest first. The set is a copy.
	 */
	public Set<Node> getChildren() {
		return new LinkedHashSet<Node>(children);
	}

	/**
	 * Adds the child as the youngest one.
	 */
	public void addChild(Node child) {
		children.add(child);
		child.parent = this;
	}

	public void removeChild(Node child) {
		if (children.remove(child)) {
			child.parent = null;
		}
	}

	/**
	 * The siblings older than this node.
	 */
	public List<Node> getOldSibling() {
		List<Node> older = new ArrayList<Node>();
		if (parent != null) {
			for (Node sibling : parent.children) {
				if (sibling == this) {
					break;
				}
				older.add(sibling);
			}
		}
		return older;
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
	 * For example "1-{q0, q1}", the states sorted by name, and "!" after a green node.
	 */
	@Override
	public String toString() {
		List<String> names = new ArrayList<String>();
		for (State s : label) {
			names.add(s.getDisplayName());
		}
		Collections.sort(names);
		return name + "-{" + Strings.concat(names, ", ") + "}" + (color == Color.GREEN ? "!" : "");
	}
}
