/*
 * Unfolds the runs of an automaton on an input sequence into a tree of configurations, adding one
 * level per grow() call and removing one per shrink(). Each height change fires a HEIGHT event.
 * Nodes build their children lazily and settle as YES, NO or UNKNOWN when created. Under
 * ClassicAcc a node is decided by its state once the input prefix is consumed; otherwise it is
 * decided by finding a repeated configuration on its path to the root.
 */
package org.pelrenex.goal.core.aut.fsa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.pelrenex.goal.core.AbstractEditable;
import org.pelrenex.goal.core.EditableEvent;
import org.pelrenex.goal.core.aut.ClassicAcc;
import org.pelrenex.goal.core.aut.OmegaUtil;
import org.pelrenex.goal.core.aut.State;

public class RunTree extends AbstractEditable {

	private static final long serialVersionUID = 131353054854423048L;

	public static final String HEIGHT = "height";

	public static enum Accepting {
		YES, NO, UNKNOWN
	}

	public class Node {
		private final Node parent;
		private final Configuration conf;
		private List<Node> succs = null;
		private Accepting acc = Accepting.UNKNOWN;

		public Node(Node p, Configuration c) {
			parent = p;
			conf = c;

			// Under ClassicAcc a node whose input prefix is used up is decided at once by whether
			// its state is accepting. YES marks every ancestor, and NO climbs through ancestors
			// whose children are all NO.
			if (aut.getAcc() instanceof ClassicAcc) {
				if (c.getInputSequence().isPrefixConsumed()) {
					if (aut.getAcc().contains(c.getState())) {
						acc = Accepting.YES;
						updateYes(parent);
					} else {
						acc = Accepting.NO;
						updateNo(parent);
					}
				} else {
					updateOmegaAccepting();
				}
			} else {
				updateOmegaAccepting();
			}
		}

		private void updateOmegaAccepting() {

			// If the parent is accepting (YES), set this node as accepting
			// directly. Otherwise, if the path to this node closes a cycle,
			// set this node as accepting when the loop is accepting and as
			// not accepting otherwise. Without a cycle, the result is unknown.

			if (parent == null || parent.isAccepting() != Accepting.YES) {

				// configs collects this node's configuration, then its ancestors', until one
				// equals this node's. For root A, child B and grandchild A again, configs is [A,
				// B] and a cycle is found.
				List<Configuration> configs = new ArrayList<Configuration>();

				Configuration last = conf;
				Node n = parent;
				configs.add(last);
				boolean cycle = false;
				while (n != null) {
					Configuration co = n.getConfiguration();
					if (co.equals(last)) {
						cycle = true;
						break;
					}
					configs.add(co);
					n = n.getParent();
				}

				if (cycle) {
					if (OmegaUtil.isConfiguarionLoopAccepting(aut, configs)) {
						acc = Accepting.YES;
						updateYes(parent);
					} else {
						// A rejecting loop marks only this node; unlike the YES case, nothing
						// propagates upward.
						acc = Accepting.NO;
					}
				} else {
					acc = Accepting.UNKNOWN;
				}
			} else {
				acc = Accepting.YES;
			}
		}

		private void updateYes(Node node) {
			while (node != null) {
				node.acc = Accepting.YES;
				node = node.getParent();
			}
		}

		/**
		 * Stops at the first ancestor that still has a child not marked NO, since that child may
		 * yet accept.
		 */
		private void updateNo(Node node) {
			while (node != null) {

				boolean has_yes = false;
				for (Node child : node.getChildren()) {
					if (child.isAccepting() == Accepting.NO) {
						continue;
					}
					has_yes = true;
					break;
				}

				if (has_yes) {
					break;
				}

				node.acc = Accepting.NO;
				node = node.getParent();
			}
		}

		public Node getParent() {
			return parent;
		}

		public Configuration getConfiguration() {
			return conf;
		}

		public State getState() {
			return conf.getState();
		}

		/**
		 * Children are built once and cached. A node without successors is set to NO under a
		 * non-classic condition, since no run continues from it.
		 */
		private Collection<Node> getChildren() {
			if (succs == null) {
				succs = new ArrayList<Node>();
				for (Configuration succ_conf : conf.getNextConfigurations()) {
					succs.add(new Node(this, succ_conf));
				}
			}
			if (succs.size() == 0 && !(aut.getAcc() instanceof ClassicAcc)) {
				acc = Accepting.NO;
			}
			return succs;
		}

		public Accepting isAccepting() {
			return acc;
		}
	}

	private final Node root;
	private List<List<Node>> tree = new ArrayList<List<Node>>();
	private final FSA aut;

	public RunTree(FSA aut, InputSequence seq) {
		this.aut = aut;
		State init = aut.getInitialState();
		if (init == null) {
			throw new IllegalArgumentException("The automaton without an initial state is invalid");
		}

		// Resetting the sequence makes the root start at its first symbol.
		seq.reset();
		root = new Node(null, new Configuration(init, seq));
		tree.add(Arrays.asList(root));
	}

	public FSA getAutomaton() {
		return aut;
	}

	/**
	 * Expands the deepest level. An empty next level is not stored, yet the event still fires with
	 * the unchanged height.
	 */
	public Collection<Node> grow() {
		List<Node> leaves = new ArrayList<Node>();
		for (Node node : tree.get(tree.size() - 1)) {
			leaves.addAll(node.getChildren());
		}

		if (!leaves.isEmpty()) {
			tree.add(leaves);
		}
		fireEditableEvent(new EditableEvent(this, HEIGHT, Integer.valueOf(tree.size() - 1)));
		return leaves;
	}

	/**
	 * The root level is never removed; when only it is left, an empty list is returned and no
	 * event fires.
	 */
	public Collection<Node> shrink() {
		List<Node> leaves = null;
		if (tree.size() == 1) {
			leaves = new ArrayList<Node>();
		} else {
			leaves = tree.remove(tree.size() - 1);
			fireEditableEvent(new EditableEvent(this, HEIGHT, Integer.valueOf(tree.size() - 1)));
		}
		return leaves;
	}

	public int getHeight() {
		return tree.size() - 1;
	}

	public Collection<Node> getNodesAt(int i) {
		return tree.get(i);
	}

	/**
	 * Returns copies of the level lists, though the Node objects in them are shared.
	 */
	public List<List<Node>> dump() {
		List<List<Node>> levels = new ArrayList<List<Node>>();
		synchronized (tree) {
			for (int i = 0; i < tree.size(); i++) {
				List<Node> level = new ArrayList<Node>(tree.get(i));
				levels.add(level);
			}
			return levels;
		}
	}

}
