/*
 * A tree of nodes labelled with sets of Büchi states, the unit of Safra's construction. Node names
 * come from a pool of 2n integers for n automaton states: getName takes the smallest free one, and
 * removing a node returns its name. The converter clones a tree and runs spawn, move, merge and
 * shrink on the copy, and shrink records green nodes by name. Equality and hash come from
 * toString, so trees can serve as hash map keys.
 */
package org.pelrenex.goal.core.comp.safra;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;

import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.StateSet;
import org.pelrenex.goal.core.aut.fsa.FSA;

public class SafraTree implements Cloneable {

	public static final String NAME = "safratree";
	
	/* the root is not null. */
	private final FSA aut;
	private Node root;
	
	/**
	 * Holds the free names, not the used ones: a name is in use exactly when it is absent from
	 * this set.
	 */
	private TreeSet<Integer> names = new TreeSet<Integer>();
	private Set<Integer> green_indices = new HashSet<Integer>();
	
	private final int size;
	
	/**
	 * Name 0 is left out of the pool because the root takes it.
	 */
	public SafraTree(FSA a, StateSet set) {
		aut = a;
		root = new Node(0, set);
		size = a.getStateSize() * 2;
		for (int i = 1; i < size; i++) {
			names.add(i);
		}
	}
	
	/**
	 * Used by clone, which then replaces this pool with the source tree's pool.
	 */
	private SafraTree(FSA a, Node r) {
		aut = a;
		root = r;
		size = a.getStateSize() * 2;
		for (int i = 0; i < size; i++) {
			names.add(i);
		}
		names.remove(r.getName());
	}
	
	public Node getRoot() {
		return root;
	}
	
	/**
	 * Throws when all 2n names are in use.
	 */
	public int getName() {
		if (names.isEmpty()) {
			throw new RuntimeException(
					"There is no name available in " + toString() + ": " + names.toString());
		}
		return names.pollFirst();
	}
	
	public void removeName(int i) {
		names.add(i);
	}
	
	/**
	 * True when i is in range and not free; e.g. with 4 states the names run 0..7, so hasName(8)
	 * is false.
	 */
	public boolean hasName(int i) {
		if (i >= size || names.contains(i)) {
			return false;
		}
		return true;
	}
	
	public boolean hasGreenNode(int i) {
		return green_indices.contains(i);
	}
	
	public void addGreenNode(int i) {
		green_indices.add(i);
	}
	
	public void removeGreenNode(int i) {
		green_indices.remove(i);
	}
	
	private StateSet getAcceptingStates(StateSet states) {
		StateSet set = new StateSet();
		for (State s : states) {
			if (aut.getAcc().contains(s)) {
				set.add(s);
			}
		}
		return set;
	}
	
	private StateSet getSuccessors(StateSet states, String symbol) {
		StateSet set = new StateSet();
		for (State s : states) {
			set.addAll(aut.getSuccessors(s, symbol));
		}
		return set;
	}
	
	/**
	 * Climbs to the topmost ancestor and compares it with root by identity.
	 */
	public boolean containsNode(Node n) {
		Node r = n;
		while (r.getParent() != null) {
			r = r.getParent();
		}
		if (r == root) {
			return true;
		}
		return false;
	}
	
	public Node createNode(Node parent, StateSet label) {
		if (!containsNode(parent)) {
			throw new IllegalArgumentException(
					"The parent node is not in this tree.");
		}
		Node n = new Node(getName(), label);
		parent.addChild(n);
		return n;
	}
	
	/**
	 * Walks the whole subtree, detaching each node from its parent and returning its name to the
	 * pool.
	 */
	public void removeNode(Node n) {
		Stack<Node> stack = new Stack<Node>();
		stack.push(n);
		while (!stack.isEmpty()) {
			n = stack.pop();
			stack.addAll(n.getChildren());
			Node parent = n.getParent();
			if (parent != null) {
				parent.removeChild(n);
			}
			removeName(n.getName());
		}
	}
	
	/**
	 * Clears the green marks, whitens every node and gives each node a new child labelled with its
	 * accepting states. Children are pushed before the new child is added, so no spawn is made
	 * from a new child.
	 */
	public void spawn() {
		green_indices.clear();
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.getChildren());
			n.setColor(Color.WHITE);
			StateSet accepting = getAcceptingStates(n.getLabel());
			if (!accepting.isEmpty()) {
				createNode(n, accepting);
			}
		}
	}
	
	/**
	 * Replaces every label with the successors of its states on symbol.
	 */
	public void move(String symbol) {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.getChildren());
			
			StateSet succs = getSuccessors(n.getLabel(), symbol);
			n.setLabel(succs);
		}
	}
	
	/**
	 * Removes from each label any state held by a node that getOldSibling returns.
	 */
	public void merge() {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.getChildren());
			
			StateSet removed = new StateSet();
			for (State s : n.getLabel()) {
				for (Node sibling : n.getOldSibling()) {
					if (sibling.getLabel().contains(s)) {
						removed.add(s);
					}
				}
			}
			n.removeFromLabel(removed);
		}
	}
	
	/**
	 * A node with an empty label is removed with its subtree. If its children's labels cover its
	 * own label, it turns green, its name is recorded and its children are removed; e.g. a label
	 * {q1, q2} with children {q1} and {q2}. Otherwise its children are examined.
	 */
	public void shrink() {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			
			if (n.getLabel().isEmpty()) {
				removeNode(n);
				continue;
			}
			
			StateSet label = n.getLabel().clone();
			for (Node child : n.getChildren()) {
				label.removeAll(child.getLabel());
			}
			if (label.isEmpty()) {
				n.setColor(Color.GREEN);
				green_indices.add(n.getName());
				for (Node child : n.getChildren()) {
					removeNode(child);
				}
			} else {
				stack.addAll(n.getChildren());
			}
		}
	}

	@Override
	public String toString() {
		// Breadth-first: each node's text, followed by its children's names in braces when it has
		// any children.
		StringBuffer sb = new StringBuffer();
		List<Node> queue = new ArrayList<Node>();
		queue.add(root);
		while (!queue.isEmpty()) {
			Node node = queue.remove(0);
			Set<Node> children = node.getChildren();
			queue.addAll(children);
			
			sb.append(node.toString());
			if (children.isEmpty()) {
				continue;
			}
			sb.append("{");
			Node[] nodes = children.toArray(new Node[0]);
			sb.append(nodes[0].getName());
			for (int i = 1; i < nodes.length; i++) {
				sb.append(", " + nodes[i].getName());
			}
			sb.append("}");
		}
		
		return sb.toString();
	}
	
	@Override
	public int hashCode() {
		return toString().hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		try {
			SafraTree tree = (SafraTree)obj;
			return tree.toString().equals(toString());
		} catch (ClassCastException e) {
			return false;
		}
	}
	
	@Override
	public SafraTree clone() {
		// The map links each new node to its original, so the original children of a popped copy
		// can be cloned under that copy.
		Map<Node, Node> map = new HashMap<Node, Node>();
		
		Node old_root = getRoot();
		Node root = old_root.clone();
		map.put(root, old_root);
		SafraTree tree = new SafraTree(aut, root);
		
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node parent = stack.pop();
			for (Node old_child : map.get(parent).getChildren()) {
				Node child = old_child.clone();
				parent.addChild(child);
				map.put(child, old_child);
				stack.push(child);
			}
		}
		
		// The pool and the green marks are copied after construction, so the clone's free names
		// match this tree's.
		tree.names.clear();
		tree.names.addAll(names);
		
		tree.green_indices.clear();
		tree.green_indices.addAll(green_indices);
		
		return tree;
	}
	
}
