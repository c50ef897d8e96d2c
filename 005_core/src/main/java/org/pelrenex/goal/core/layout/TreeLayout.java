/*
 * Computes a layered tree layout for a graph. A DFS or BFS traversal, chosen by a preference,
 * turns the graph into a spanning forest, recorded as levels (hierarchy) and parent-to-children
 * lists (map). arrange then places each tree left to right with children centred under their
 * parent. removeOverlapping then pushes sibling subtrees apart until adjacent nodes on every level
 * are at least the horizontal distance apart, re-centring ancestors as it goes. These steps share
 * the forest state of one TreeLayoutImpl and must run in that order; each layout call builds a
 * fresh instance.
 */
package org.pelrenex.goal.core.layout;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.pelrenex.goal.core.AbstractAlgorithm;
import org.pelrenex.goal.core.AlgorithmListener;
import org.pelrenex.goal.core.Preference;
import org.pelrenex.goal.core.aut.TraverseStrategy;
import org.pelrenex.goal.core.util.Pair;

public class TreeLayout extends AbstractLayout {

	public static final String VerticalDistanceKey = "TreeLayoutVerticalDistance";
	public static final String HorizontalDistanceKey = "TreeLayoutHorizontalDistance";
	public static final String TraverseStrategyKey = "TreeLayoutTraverseStrategy";

	static {
		// The defaults are registered in a static block, so they exist before any TreeLayoutImpl
		// reads these keys; both spacings default to 100 units.
		Preference.setDefault(VerticalDistanceKey, 100D);
		Preference.setDefault(HorizontalDistanceKey, 100D);
		Preference.setDefault(TraverseStrategyKey, TraverseStrategy.BFS);
	}

	private class TreeLayoutImpl extends AbstractAlgorithm {

		private Graph graph;

		// Store the execution result.
		private List<List<Node>> hierarchy = new ArrayList<List<Node>>();
		/**
		 * Tree edges kept by the traversal: each parent maps to its children in the order they
		 * were reached. Leaves have no entry, which is how getTreeWidth, arrange and move stop
		 * descending.
		 */
		private Map<Node, List<Node>> map = new HashMap<Node, List<Node>>();

		/**
		 * Spacings are read once per instance, so a later change to the preference affects only
		 * later layout calls.
		 */
		private double vertical_distance = Preference.getPreferenceAsDouble(VerticalDistanceKey);
		private double horizontal_distance = Preference.getPreferenceAsDouble(HorizontalDistanceKey);

		private TraverseStrategy method;

		public TreeLayoutImpl(Graph g) {
			// The stored strategy name is upper-cased before lookup; a name that matches no
			// TraverseStrategy constant makes valueOf throw IllegalArgumentException.
			this.method = TraverseStrategy.valueOf(Preference.getPreference(TreeLayout.TraverseStrategyKey).toUpperCase());
			this.graph = g;
		}

		private void add(Node node, Node pred, int height) {
			// height is getHeight(pred)+1 for an already placed pred, or 0 for a null pred, so it
			// is at most hierarchy.size() and at most one level list has to be appended here.
			for (int i = 0; i < height - hierarchy.size() + 1; i++) {
				hierarchy.add(new ArrayList<Node>());
			}

			hierarchy.get(height).add(node);

			if (pred != null) {
				List<Node> succs = map.get(pred);
				if (succs == null) {
					succs = new ArrayList<Node>();
					map.put(pred, succs);
				}
				succs.add(node);
			}
		}

		/**
		 * Linear search through the levels. It returns -1 for null, so a node with no parent lands
		 * at level 0; it also returns -1 for a node not yet placed.
		 */
		private int getHeight(Node node) {
			if (node == null) {
				return -1;
			}
			for (int i = 0; i < hierarchy.size(); i++) {
				if (hierarchy.get(i).contains(node)) {
					return i;
				}
			}
			return -1;
		}

		/**
		 * Gives the widest level below root, counted as the children of each frontier; the root's
		 * own level is not counted, so a leaf gives 0. Example: a root with 3 children that each
		 * have one child gives width 3.
		 */
		private int getTreeWidth(Node root) {
			int width = 0;
			Set<Node> nodes = new HashSet<Node>(Arrays.asList(root));
			while (!nodes.isEmpty()) {
				Node[] preds = nodes.toArray(new Node[0]);
				nodes.clear();
				int w = 0;
				for (Node pred : preds) {
					if (map.containsKey(pred)) {
						List<Node> succs = map.get(pred);
						w += succs.size();
						nodes.addAll(succs);
					}
				}
				width = Math.max(width, w);
			}
			return width;
		}

		/**
		 * Finds the tree parent by scanning the previous level for a node whose child list
		 * contains this one; a root gives null.
		 */
		private Node getParent(Node node) {
			int height = this.getHeight(node);
			if (height == 0) {
				return null;
			}

			List<Node> parents = hierarchy.get(height - 1);
			for (Node parent : parents) {
				if (map.containsKey(parent)) {
					if (map.get(parent).contains(node)) {
						return parent;
					}
				}
			}

			return null;
		}

		/**
		 * Picks a restart point among nodes the traversal has not reached, preferring one with no
		 * graph predecessors; the null left side makes it a new root at level 0.
		 */
		private Pair<Node, Node> select(Set<Node> nodes) {
			Node node = null;

			for (Node n : nodes) {
				if (graph.getPredecessors(n).isEmpty()) {
					node = n;
					break;
				}
			}

			if (node == null) {
				node = nodes.iterator().next();
			}

			return new Pair<Node, Node>(null, node);
		}

		/**
		 * A node is placed only when it is first popped, with that pair's left node as its parent,
		 * so later edges into it are dropped. When the stack empties while nodes remain, select
		 * starts a new tree.
		 */
		private void dfs() {
			Set<Node> unvisited = new HashSet<Node>(Arrays.asList(graph.getNodes()));
			Set<Node> visited = new HashSet<Node>();

			Stack<Pair<Node, Node>> stack = new Stack<Pair<Node, Node>>();
			for (Node init : graph.getInitialNodes()) {
				stack.push(new Pair<Node, Node>(null, init));
			}

			while (true) {
				if (stack.isEmpty()) {
					if (unvisited.size() > 0) {
						stack.push(select(unvisited));
					} else {
						break;
					}
				}

				Pair<Node, Node> pair = stack.pop();
				Node pred = pair.getLeft();
				Node curr = pair.getRight();

				if (visited.contains(curr)) {
					continue;
				}

				visited.add(curr);
				unvisited.remove(curr);

				add(curr, pred, getHeight(pred) + 1);

				for (Node succ : graph.getSuccessors(curr)) {
					stack.push(new Pair<Node, Node>(curr, succ));
				}
			}
		}

		/**
		 * Same as dfs but with FIFO order, so each node's level is its fewest edges from the
		 * nearest starting node.
		 */
		private void bfs() {
			Set<Node> unvisited = new HashSet<Node>(Arrays.asList(graph.getNodes()));
			Set<Node> visited = new HashSet<Node>();

			List<Pair<Node, Node>> queue = new ArrayList<Pair<Node, Node>>();
			for (Node init : graph.getInitialNodes()) {
				queue.add(new Pair<Node, Node>(null, init));
			}

			while (true) {
				if (queue.isEmpty()) {
					if (unvisited.size() > 0) {
						queue.add(select(unvisited));
					} else {
						break;
					}
				}

				// remove(0) makes the ArrayList act as a queue, shifting the remaining elements on
				// each call.
				Pair<Node, Node> pair = queue.remove(0);
				Node pred = pair.getLeft();
				Node curr = pair.getRight();

				if (visited.contains(curr)) {
					continue;
				}

				visited.add(curr);
				unvisited.remove(curr);

				this.add(curr, pred, getHeight(pred) + 1);

				for (Node succ : graph.getSuccessors(curr)) {
					queue.add(new Pair<Node, Node>(curr, succ));
				}
			}
		}

		/**
		 * Trees are laid side by side: each call returns the next free left edge, and roots are
		 * placed in the order they were found.
		 */
		private void arrange() {
			if (hierarchy.isEmpty()) {
				return;
			}
			double left = 0;
			for (Node root : hierarchy.get(0)) {
				left = arrange(root, left);
			}
		}

		private double arrange(Node root, double left) {
			int width = Math.max(getTreeWidth(root), 1);

			// The root is centred over the subtree's widest level. Example with spacing 100 and
			// width 3: the root sits at left + 100, and the next tree starts at left + 300.
			double x = left + (width - 1) * horizontal_distance / 2;
			double y = 0;
			root.getPoint().setLocation(x, y);

			Stack<Node> stack = new Stack<Node>();
			stack.push(root);

			while (!stack.isEmpty()) {
				Node pred = stack.pop();
				if (!map.containsKey(pred)) {
					continue;
				}

				int height = getHeight(pred) + 1;

				List<Node> succs = map.get(pred);
				// Children are centred under their parent and spaced by horizontal_distance. A
				// parent at x=100 with 3 children puts them at 0, 100 and 200; cousins may still
				// collide, which removeOverlapping resolves.
				x = pred.getPoint().getX() - (succs.size() - 1) * horizontal_distance / 2;
				y = height * vertical_distance;

				for (int i = 0; i < succs.size(); i++) {
					Node succ = succs.get(i);
					succ.getPoint().setLocation(x + i * horizontal_distance, y);
					stack.push(succ);
				}
			}

			return left + width * horizontal_distance;
		}

		/**
		 * Repeats full passes over every level until a pass finds no adjacent pair closer than
		 * horizontal_distance. Pairs follow the order nodes were added to the level. Example: left
		 * at 100 and right at 150 with spacing 100 shift the right side by 50.
		 */
		private void removeOverlapping() {
			while (true) {
				boolean overlap = false;
				for (int height = 0; height < hierarchy.size(); height++) {
					List<Node> nodes = hierarchy.get(height);
					if (nodes.size() == 1) {
						continue;
					}
					for (int i = 0; i < nodes.size() - 1; i++) {
						Node left = nodes.get(i);
						Node right = nodes.get(i + 1);

						double d = right.getPoint().getX() - left.getPoint().getX();
						if (d < horizontal_distance) {
							overlap = true;
							move(left, right, horizontal_distance - d);
						}
					}
				}
				if (!overlap) {
					break;
				}
			}
		}

		/**
		 * Climbs both nodes in step until they share a parent or both become roots, leaving left
		 * and right as sibling subtree roots. The whole right subtree is shifted by dx, and then
		 * the shared parent is re-centred.
		 */
		private void move(Node left, Node right, double dx) {
			Node left_parent = left;
			Node right_parent = right;
			do {
				left = left_parent;
				right = right_parent;

				left_parent = getParent(left);
				right_parent = getParent(right);
			} while (left_parent != right_parent);

			Stack<Node> stack = new Stack<Node>();
			stack.push(right);
			while (!stack.isEmpty()) {

				Node pred = stack.pop();
				pred.getPoint().translate(dx, 0);

				if (!map.containsKey(pred)) {
					continue;
				}

				for (Node succ : map.get(pred)) {
					stack.push(succ);
				}

			}

			// center returns at once on null, so when two roots meet only the shift happens.
			if (right != right_parent) {
				center(right_parent);
			}
		}

		/**
		 * Sets x to the midpoint of the first and last child (children at 0 and 300 give 150) and
		 * keeps y, then repeats this for each ancestor up to the root.
		 */
		private void center(Node node) {
			if (node == null || !map.containsKey(node)) {
				return;
			}

			List<Node> succs = map.get(node);
			double x = 0;
			if (succs.size() == 1) {
				x = succs.get(0).getPoint().getX();
			} else {
				x = (succs.get(0).getPoint().getX() + succs.get(succs.size() - 1).getPoint().getX()) / 2;
			}
			DPoint point = node.getPoint();
			point.setLocation(x, point.getY());

			center(getParent(node));
		}

		/**
		 * Alternative level-by-level placement. A level as wide as the tree is spaced from left;
		 * narrower levels are spread with unit = (width-1)*spacing/(n+1). For example, width 3,
		 * spacing 100 and one node give x = left + 100.
		 */
		@SuppressWarnings("unused")
		private double naiveArrange(Node root, double left) {
			int width = getTreeWidth(root);

			int height = 0;
			List<Node> nodes = new ArrayList<Node>(Arrays.asList(root));
			while (!nodes.isEmpty()) {
				Node[] currs = nodes.toArray(new Node[0]);
				nodes.clear();

				double y = height * vertical_distance;

				if (currs.length == width) {
					for (int i = 0; i < currs.length; i++) {
						currs[i].getPoint().setLocation(left + i * horizontal_distance, y);
					}
				} else {
					double unit = (width - 1) * horizontal_distance / (currs.length + 1);

					double x = left + unit;
					for (Node curr : currs) {
						curr.getPoint().setLocation(x, y);
						x += unit;
					}
				}
				for (Node curr : currs) {
					if (map.containsKey(curr)) {
						nodes.addAll(map.get(curr));
					}
				}

				height += 1;
			}
			return left + width * horizontal_distance;
		}

		/**
		 * The traversal must run first to fill hierarchy and map, which arrange reads;
		 * removeOverlapping then corrects the positions arrange set. Any strategy other than DFS
		 * runs bfs.
		 */
		public void layout() {
			appendStageMessage("Performing " + method);
			if (method == TraverseStrategy.DFS) {
				dfs();
			} else {
				bfs();
			}

			appendStageMessage("Arranging nodes.");
			arrange();
			appendStageMessage("Removing overlap.");
			removeOverlapping();
		}
	}

	@Override
	public void layout(Graph g, Rectangle r, AlgorithmListener l) {
		TreeLayoutImpl layout = new TreeLayoutImpl(g);
		layout.addAlgorithmListener(l);
		layout.layout();
	}

}
