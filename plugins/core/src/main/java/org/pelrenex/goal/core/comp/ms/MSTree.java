/*
 * Holds a tree of Node objects whose labels are sets of automaton states, together with a pool of
 * free node names and the names of green nodes. One step is the sequence changeGreenToYellow,
 * move, merge, shrink, applied to a clone. Labels advance by a symbol, leaves split into accepting
 * and non-accepting children, and states already held by an earlier node on the same level are
 * dropped. Empty nodes and single-child chains are then removed. Equality and hashing compare the
 * toString form, so trees work as map keys.
 */
package org.pelrenex.goal.core.comp.ms;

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
import org.pelrenex.goal.core.util.Pair;

public class MSTree implements Cloneable {
	
	public static final String NAME = "mstree";
	
	private final FSA aut;
	private Node root;
	/**
	 * Free names, kept sorted so getName hands out the smallest; names range from 0 to size - 1.
	 */
	private TreeSet<Integer> names;
	/**
	 * Names of nodes coloured green since the last changeGreenToYellow.
	 */
	private Set<Integer> green_indices;
	private final int size;
	
	public MSTree(FSA automaton, StateSet set) {
		this.names = new TreeSet<Integer>();
		this.green_indices = new HashSet<Integer>();
		this.aut = automaton;
		// The root takes name 0, so only names 1 to size - 1 start out free.
		this.root = new Node(0, set);
		this.size = automaton.getStateSize() * 4;
		for(int i = 1; i < size; i++) {
			names.add(i);
		}
	}
	
	/**
	 * Used by clone, which afterwards overwrites the pool and the green names with the source
	 * tree's.
	 */
	private MSTree(FSA automaton, Node rootNode) {
		this.names = new TreeSet<Integer>();
		this.green_indices = new HashSet<Integer>();
		this.aut = automaton;
		this.root = rootNode;
		this.size = automaton.getStateSize() * 4;
		for(int i = 0; i < size; i++) {
			names.add(i);
		}
		names.remove(rootNode.getName());
	}
	
	public Node getRoot() {
		return this.root;
	}
	
	public int getSize() {
		int size = 0;
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while(!stack.isEmpty()) {
			Node pred = stack.pop();
			size++;
			stack.addAll(pred.getChildren());
		}
		return size;
	}
	
	/**
	 * Throws a RuntimeException once every name is in use.
	 */
	public int getName() {
		if(names.isEmpty()) {
			throw new RuntimeException(new StringBuilder()
					.append("There is no name available in ")
					.append(toString()).append(": ").append(names.toString())
					.toString());
		}
		return names.pollFirst();
	}
	
	/**
	 * Puts name i back into the free pool.
	 */
	public void removeName(int i) {
		names.add(i);
	}
	
	/**
	 * True only for an in-range name that is currently in use.
	 */
	public boolean hasName(int i) {
		if(i < size) {
			if(!names.contains(i)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean hasGreenNode(int i) {
		return green_indices.contains(i);
	}
	
	public void addGreenNode(Node node) {
		green_indices.add(node.getName());
	}
	
	public void removeGreenNode(Node node) {
		green_indices.remove(node.getName());
	}
	
	private Pair<StateSet, StateSet> splitAcceptingStates(StateSet states) {
		StateSet acc = new StateSet();
		StateSet non = new StateSet();
		for(State s : states) {
			if(aut.getAcc().contains(s)) {
				acc.add(s);
			} else {
				non.add(s);
			}
		}
		return new Pair<StateSet, StateSet>(acc, non);
	}
	
	private StateSet getSuccessors(StateSet states, String symbol) {
		StateSet set = new StateSet();
		for(State s : states) {
			set.addAll(aut.getSuccessors(s, symbol));
		}
		return set;
	}
	
	/**
	 * Climbs parent links and compares the top node with this root by identity.
	 */
	public boolean containsNode(Node node) {
		Node top = node;
		while(top.getParent() != null) {
			top = top.getParent();
		}
		if(top == root) {
			return true;
		}
		return false;
	}
	
	public Node createNode(StateSet label) {
		return new Node(getName(), label);
	}
	
	/**
	 * Detaches every node of the subtree from its parent, clears its green mark and frees its
	 * name.
	 */
	public void removeNode(Node node) {
		Stack<Node> stack = new Stack<Node>();
		stack.push(node);
		while(!stack.isEmpty()) {
			node = stack.pop();
			stack.addAll(node.getChildren());
			Node parent = node.getParent();
			if(parent != null) {
				parent.removeChild(node);
			}
			if(node.getColor() == Color.GREEN) {
				removeGreenNode(node);
			}
			removeName(node.getName());
		}
	}
	
	/**
	 * Requires exactly one child. Folds that child into node, taking over its children, and turns
	 * node green if the child was green or yellow. The grandchildren are detached first, so
	 * removeNode frees only the child. This repeats while node is again left with one child.
	 */
	private void mergeChild(Node node) {
		do {
			Node child = node.getChildren().iterator().next();
			Color color = child.getColor();
			if(color == Color.GREEN || color == Color.YELLOW) {
				node.setColor(Color.GREEN);
				addGreenNode(node);
			}
			Node left = child.getLeftChild();
			Node right = child.getRightChild();
			child.removeChild(left);
			child.removeChild(right);
			removeNode(child);
			node.setLeftChild(left);
			node.setRightChild(right);
		} while(node.getChildren().size() == 1);
	}
	
	public void changeGreenToYellow() {
		green_indices.clear();
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while(!stack.isEmpty()) {
			Node node = stack.pop();
			stack.addAll(node.getChildren());
			if(node.getColor() == Color.GREEN) {
				node.setColor(Color.YELLOW);
			}
		}
	}
	
	/**
	 * Children are pushed before new ones are added, so freshly split leaves are not moved again.
	 * If a leaf has label {q1, q2} and only q1 is accepting, it gets a green child {q1} and a red
	 * child {q2}. An empty side is left in place for shrink to remove.
	 */
	public void move(String symbol) {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while(!stack.isEmpty()) {
			Node node = stack.pop();
			stack.addAll(node.getChildren());
			StateSet succs = getSuccessors(node.getLabel(), symbol);
			node.setLabel(succs);
			if(node.getChildren().isEmpty() && !succs.isEmpty()) {
				Pair<StateSet, StateSet> pair = splitAcceptingStates(succs);
				
				Node left = createNode(pair.getLeft());
				Node right = createNode(pair.getRight());
				
				node.setLeftChild(left);
				node.setRightChild(right);
				
				left.setColor(Color.GREEN);
				right.setColor(Color.RED);
				addGreenNode(left);
			}
		}
	}
	
	/**
	 * Walks the tree level by level. Within a level a state stays only in the first node holding
	 * it, so nodes {p, q} then {q, r} become {p, q} and {r}.
	 */
	public void merge() {
		List<Node> front = new ArrayList<Node>();
		front.add(root);
		while(!front.isEmpty()) {
			Node[] nodes = front.toArray(new Node[0]);
			front.clear();
			for(int i = 1; i < nodes.length; i++) {
				StateSet removed = new StateSet();
				for(State si : nodes[i].getLabel().toArray(new State[0])) {
					for(int j = 0; j < i; j++) {
						if(nodes[j].getLabel().contains(si)) {
							removed.add(si);
							break;
						}
					}
				}
				nodes[i].removeFromLabel(removed);
			}
			for(Node node : nodes) {
				front.addAll(node.getChildren());
			}
		}
	}
	
	/**
	 * The first pass removes empty nodes with their subtrees; the second then collapses one-child
	 * chains.
	 */
	public void shrink() {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while(!stack.isEmpty()) {
			Node node = stack.pop();
			if(node.getLabel().isEmpty()) {
				removeNode(node);
			} else {
				stack.addAll(node.getChildren());
			}
		}
		stack.push(root);
		while(!stack.isEmpty()) {
			Node node = stack.pop();
			if(node.getChildren().size() == 1) {
				mergeChild(node);
			}
			stack.addAll(node.getChildren());
		}
	}
	
	@Override
	public String toString() {
		// Breadth-first listing of each node followed by its child names in braces. This string is
		// the identity used by equals and hashCode.
		StringBuffer sb = new StringBuffer();
		List<Node> queue = new ArrayList<Node>();
		queue.add(root);
		while(!queue.isEmpty()) {
			Node node = queue.remove(0);
			queue.addAll(node.getChildren());
			Node left = node.getLeftChild();
			Node right = node.getRightChild();
			sb.append(node.toString());
			if(left == null && right == null) {
				continue;
			}
			sb.append("{");
			if(left == null) {
				sb.append(right.getName());
			} else if(right == null) {
				sb.append(left.getName());
			} else {
				sb.append(new StringBuilder()
						.append(left.getName()).append(", ").toString());
				sb.append(right.getName());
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
			MSTree tree = (MSTree)obj;
			return tree.toString().equals(this.toString());
		} catch(ClassCastException e) {
			return false;
		}
	}
	
	@Override
	public MSTree clone() {
		// Maps each copied node to its original, so the original's children can be found while the
		// copy is built.
		Map<Node, Node> map = new HashMap<Node, Node>();
		Node old_root = getRoot();
		Node root = old_root.clone();
		map.put(root, old_root);
		MSTree tree = new MSTree(aut, root);
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while(!stack.isEmpty()) {
			Node parent = stack.pop();
			
			Node old_left = map.get(parent).getLeftChild();
			Node old_right = map.get(parent).getRightChild();
			
			if(old_left != null) {
				Node left = old_left.clone();
				parent.setLeftChild(left);
				map.put(left, old_left);
				stack.push(left);
			}
			
			if(old_right != null) {
				Node right = old_right.clone();
				parent.setRightChild(right);
				map.put(right, old_right);
				stack.push(right);
			}
		}
		tree.names.clear();
		tree.names.addAll(this.names);
		tree.green_indices.clear();
		tree.green_indices.addAll(this.green_indices);
		return tree;
	}
}
