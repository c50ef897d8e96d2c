package org.pelrenex.goal.core.comp.piterman;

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

/**
 * Equality and hashing both go through toString, so nodes are renamed consecutively in shrink to
 * make equal trees print the same.
 */
public class CompactSafraTree implements Cloneable {

	public static final String NAME = "compactsafratree";

	/**
	 * The number of states n of the Buchi automaton. The value n+1 is used as
	 * the invalid value of e and f; since the node names start from 1, it never
	 * names a node in the tree.
	 */
	private final int state_size;
	private final FSA aut;
	private Node root;
	private int max_name;
	private int e;
	private int f;

	/**
	 * With hack false, state_size+1 marks an unset e or f. The true branch uses 0 instead and
	 * repairs it after the search.
	 */
	private static boolean hack = false;

	/**
	 * The root is named 1; e=2 and f=1 give parity 0 in getParity.
	 */
	public CompactSafraTree(FSA a, StateSet set) {
		this(a, new Node(1, set));
		e = 2;
		f = 1;
	}

	private CompactSafraTree(FSA a, Node r) {
		aut = a;
		root = r;
		state_size = a.getStateSize();
		// Starting max_name at the root's name keeps getName from reusing it.
		max_name = r.getName();
	}

	public Node getRoot() {
		return root;
	}

	/**
	 * Returns a fresh node name.
	 * 
	 * @return the next unused node name
	 */
	public int getName() {
		return ++max_name;
	}

	/**
	 * Gets the sub set set of the given label set such that only accepting states
	 * are in the result.
	 * 
	 * @param states
	 *            the label set.
	 * @return the sub set.
	 */
	private StateSet getAcceptingStates(StateSet states) {
		StateSet set = new StateSet();
		for (State s : states) {
			if (aut.getAcc().contains(s))
				set.add(s);
		}
		return set;
	}

	/**
	 * Gets the set of all the successor states of the given label set where the all
	 * successors states are merged into a single set.
	 * 
	 * @param states
	 *            the label set.
	 * @param symbol
	 *            the transition symbol.
	 * @return the successor set.
	 */
	private StateSet getSuccessors(StateSet states, String symbol) {
		StateSet set = new StateSet();
		for (State s : states) {
			set.addAll(aut.getSuccessors(s, symbol));
		}
		return set;
	}

	/**
	 * Test whether n belongs to this Safra Tree.
	 * 
	 * @param n
	 *            the node
	 * @return true if n is in this tree
	 */
	public boolean containsNode(Node n) {
		// Membership is decided by walking to the top ancestor and comparing it with root by
		// identity.
		Node r = n;
		while (r.getParent() != null)
			r = r.getParent();
		if (r == root)
			return true;
		else
			return false;
	}

	/**
	 * Create a new Safra Tree node given the label set and the parent node in the
	 * current Safra Tree.
	 * 
	 * @param parent
	 *            the parent node, must belong to the current Safra Tree, otherwise
	 *            an exception is thrown.
	 * @param label
	 *            the label set
	 * @return the newly created node.
	 */
	public Node createNode(Node parent, StateSet label) {
		if (!this.containsNode(parent))
			throw new IllegalArgumentException("The parent node is not in this tree.");
		Node n = new Node(getName(), label);
		parent.addChild(n);
		return n;
	}

	/**
	 * Completely removes the given node n and all its descendants from the Safra
	 * Tree. Each removed node is detached from the children set of its parent
	 * node.
	 * 
	 * @param n
	 *            the node to be removed
	 * @return the set of removed nodes
	 */
	public Set<Node> removeNode(Node n) {
		// Every removed node is detached from its own parent, not just the top one; the result
		// includes n itself.
		Set<Node> nodes = new HashSet<Node>();
		Stack<Node> stack = new Stack<Node>();
		stack.push(n);
		while (!stack.isEmpty()) {
			n = stack.pop();
			stack.addAll(n.getChildren());

			Node parent = n.getParent();
			if (parent != null) {
				parent.removeChild(n);
			}
			nodes.add(n);
		}
		return nodes;
	}

	/**
	 * Gets the current minimal label set number.
	 * 
	 * @return the minimal label set number
	 */
	public int getE() {
		return e;
	}

	/**
	 * Gets the current minimal label set number of the accepting sets.
	 * 
	 * @return the minimal label set number of the accepting sets.
	 */
	public int getF() {
		return f;
	}

	/**
	 * Computes the parity of the tree from e and f.
	 * 
	 * @return the parity value of the tree, -1 if none applies.
	 */
	public int getParity() {
		// Examples: e=3, f=5 gives 2*3-3=3; e=4, f=2 gives 2*2-2=2. For an empty tree over 2
		// states, e=f=3 gives 3.
		int parity = -1;
		if (f == 1 && e > 1) {
			parity = 0;
		} else if (e > 1 && f >= e) {
			parity = 2 * e - 3;
		} else if (f > 1 && e > f) {
			parity = 2 * f - 2;
		}
		return parity;
	}

	/**
	 * Replaces the label of every node by its successors under the given symbol.
	 * 
	 * @param symbol
	 *            the symbol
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
	 * Spawn new nodes given the current Safra Tree.
	 */
	public void spawn() {
		// Children are pushed before createNode, so nodes spawned in this pass are not visited and
		// do not spawn again.
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);

		while (!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.getChildren());
			StateSet accepting = getAcceptingStates(n.getLabel());
			if (!accepting.isEmpty())
				createNode(n, accepting);
		}
	}

	/**
	 * Applies the merge step to this Safra Tree to remove duplicated states.
	 */
	public void merge() {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);

		// Conduct pre-order traversal to remove duplicated states.
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.getChildren());
			// Removals are collected first and applied after the loop, because the label is being
			// iterated.
			StateSet removed = new StateSet();
			for (State s : n.getLabel()) {
				for (Node sibling : n.getOldSibling()) {
					if (sibling.getLabel().contains(s))
						removed.add(s);
				}
			}
			n.removeFromLabel(removed);
		}
	}

	/**
	 * Applies the shrinking step the current tree. The nodes in the tree are
	 * renamed with consecutive numbers after nodes get removed. The new e and f
	 * are recalculated after the shrinking step.
	 */
	public void shrink() {
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		TreeSet<Integer> removed = new TreeSet<Integer>();
		// Reset the minimal accepting(f) and non-accepting sets
		// (e) to be an
		// invalid value (indicating not inaccepting and
		// non-accepting).
		if (hack) {
			e = 0;
			f = 0;
		} else {
			// Math.min replaces this marker with the first real name found.
			e = state_size + 1;
			f = state_size + 1;
		}
		// Conduct a depth first search to remove all nodes which
		// labels become empty after the merge step. Remove all nodes
		// whose children sets (furthermore) becomes empty set.
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			// An empty label removes the node with its whole subtree; e becomes the smallest
			// removed name.
			if (n.getLabel().isEmpty()) {
				// remove this node
				for (Node m : removeNode(n)) {
					if (hack) {
						e = (e == 0) ? m.getName() : Math.min(e, m.getName());
					} else {
						e = Math.min(e, m.getName());
					}
					removed.add(m.getName());
				}
			} else {
				// Find nodes in n's children set and
				// remove these nodes.
				// C1: split(n)
				StateSet label = n.getLabel().clone();
				for (Node child : n.getChildren()) {
					label.removeAll(child.getLabel());
				}
				// The children cover n's whole label: they are removed, n stays, and f becomes the
				// smallest such n's name. The children are not pushed.
				if (label.isEmpty()) {
					// remove all n's children
					for (Node child : n.getChildren()) {
						for (Node m : removeNode(child)) {
							if (hack) {
								e = m.getLabel().isEmpty() ? (e == 0 ? m.getName() : Math.min(e, m
										.getName())) : e;
							} else {
								e = Math.min(e, m.getName());
							}
							removed.add(m.getName());
						}
					}
					// C2: remove(n)
					// the children of n cover its whole label.
					if (hack) {
						f = (f == 0) ? n.getName() : Math.min(f, n.getName());
					} else {
						f = Math.min(f, n.getName());
					}
				} else {
					stack.addAll(n.getChildren());
				}
			} // end C1-C2
		} // end stack

		if (hack) {
			if (!root.getLabel().isEmpty()) {
				// This means that the root node is not removed.
				// If e or f was not set, reset it to a name that does not
				// exist in the tree.
				if (e == 0)
					e = getCurrentMaxName() + 1;
				if (f == 0)
					f = getCurrentMaxName() + 1;
			}
		}

		// Rename the tree.
		// reset the maximal name for renaming
		max_name = 0;
		stack.clear();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.getChildren());
			int rem = 0;
			for (int name : removed) {
				if (name < n.getName())
					rem++;
			}
			int new_name = n.getName() - rem;
			n.setName(new_name);
			max_name = Math.max(max_name, new_name);
		}

		// An empty root overrides whatever e and f the search produced.
		if (root.getLabel().isEmpty()) {
			// state_size+1 is used to represent the invalid e and f
			// when the tree is empty.
			e = state_size + 1;
			f = state_size + 1;
		}
	}

	private int getCurrentMaxName() {
		int max = 0;
		Stack<Node> stack = new Stack<Node>();
		stack.push(root);
		while (!stack.isEmpty()) {
			Node n = stack.pop();
			stack.addAll(n.getChildren());
			max = Math.max(max, n.getName());
		}
		return max;
	}

	@Override
	public String toString() {
		// Breadth-first; each node is followed by its children's names in braces, and e and f come
		// last, so trees differing only in e or f are unequal.
		StringBuffer sb = new StringBuffer();
		List<Node> queue = new ArrayList<Node>();
		queue.add(root);
		while (!queue.isEmpty()) {
			Node n = queue.remove(0);
			Set<Node> children = n.getChildren();
			queue.addAll(children);

			sb.append(n.toString());

			if (children.isEmpty())
				continue;

			sb.append("{");
			Node[] nodes = children.toArray(new Node[0]);
			sb.append(nodes[0].getName());
			for (int i = 1; i < nodes.length; i++) {
				sb.append(", " + nodes[i].getName());
			}
			sb.append("}");
		}
		sb.append(" E=" + e + ",F=" + f);
		return sb.toString();
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		try {
			CompactSafraTree tree = (CompactSafraTree) obj;
			return tree.toString().equals(toString());
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public CompactSafraTree clone() {
		// Keys are the copies and values the originals, so the loop walks the old children while
		// attaching clones to the new parent.
		Map<Node, Node> map = new HashMap<Node, Node>();
		Node old_root = this.getRoot();
		Node root = old_root.clone();
		map.put(root, old_root);

		CompactSafraTree tree = new CompactSafraTree(aut, root);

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

		// Overrides the max_name that the constructor took from the root's name.
		tree.max_name = max_name;
		tree.e = e;
		tree.f = f;

		return tree;
	}
}
