/*
 * Lays out a graph as a forest. A DFS or BFS from the initial nodes gives each node one parent and
 * one depth, and new roots are picked while nodes remain unreached. The traversal fills the shared
 * level lists and parent-to-children map, and arrange uses them to place the trees side by side
 * with each parent centered over its children. removeOverlapping then shifts subtrees until no
 * neighbors in a level list are closer than the horizontal distance, and an optional last step
 * swaps x and y.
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

	public static final String O_VERTICAL_DISTANCE;
	
	public static final String O_HORIZONTAL_DISTANCE;
	
	public static final String O_TRAVERSE_STRATEGY;
	
	public static final String O_HORIZONTAL;
	
	static{
		O_VERTICAL_DISTANCE = "TreeLayoutVerticalDistance";
		O_HORIZONTAL_DISTANCE = "TreeLayoutHorizontalDistance";
		O_TRAVERSE_STRATEGY = "TreeLayoutTraverseStrategy";
		O_HORIZONTAL = "TreeLayoutHorizontalPlacement";
		// Defaults are 100 units between levels and between siblings, BFS traversal, and no
		// rotation, so depth grows along y.
		Preference.setDefault(O_VERTICAL_DISTANCE, 100.0);
		Preference.setDefault(O_HORIZONTAL_DISTANCE, 100.0);
		Preference.setDefault(O_TRAVERSE_STRATEGY, TraverseStrategy.BFS);
		Preference.setDefault(O_HORIZONTAL, false);
	}
	
	private class TreeLayoutImpl extends AbstractAlgorithm{
		
		private Graph graph;
		
		/**
		 * The index is the depth from a root, and a node appears in at most one level because
		 * traversal adds each node once. Order within a level is visit order, which
		 * removeOverlapping treats as left to right.
		 */
		private List<List<Node>> hierarchy = new ArrayList<List<Node>>();
		
		//from parent to list of direct children.
		private Map<Node, List<Node>> map = new HashMap<Node, List<Node>>();
		
		private double vertical_distance;
		
		private double horizontal_distance;
		
		private TraverseStrategy method;
		
		public TreeLayoutImpl(Graph g){
			vertical_distance = Preference.getPreferenceAsDouble(O_VERTICAL_DISTANCE);
			horizontal_distance = Preference.getPreferenceAsDouble(O_HORIZONTAL_DISTANCE);
			// The stored name is upper-cased before Enum.valueOf, which throws
			// IllegalArgumentException if it names no TraverseStrategy constant.
			method = TraverseStrategy.valueOf(Preference.getPreference(O_TRAVERSE_STRATEGY).toUpperCase());
			graph = g;
		}
		
		/**
		 * The loop bound is re-evaluated as levels are added. Since pred is already placed, height
		 * is at most hierarchy.size(), so at most one level is created; for example, size 2 and
		 * height 2 adds one level.
		 */
		private void add(Node node, Node pred, int height){
			for(int i = 0; i < height - hierarchy.size() + 1; i++){
				hierarchy.add(new ArrayList<Node>());
			}
			hierarchy.get(height).add(node);
			if(pred != null){
				List<Node> succs = map.get(pred);
				if(succs == null){
					succs = new ArrayList<Node>();
					map.put(pred, succs);
				}
				succs.add(node);
			}
		}
		
		/**
		 * The search is linear over the levels. null maps to -1, so a root's depth,
		 * getHeight(pred) + 1, is 0.
		 */
		private int getHeight(Node node){
			if(node == null){
				return -1;
			}
			for(int i = 0; i < hierarchy.size(); i++){
				if(hierarchy.get(i).contains(node)){
					return i;
				}
			}
			return -1;
		}
		
		/**
		 * Counts the nodes on each level below root and returns the largest count, leaving the
		 * root's own level out. A leaf gives 0, and a root with 2 children that each have 3
		 * children gives max(2, 6) = 6.
		 */
		private int getTreeWidth(Node root){
			int width = 0;
			Set<Node> nodes = new HashSet<Node>(Arrays.asList(root));
			while(!nodes.isEmpty()){
				Node[] preds = nodes.toArray(new Node[0]);
				nodes.clear();
				int w = 0;
				for(Node pred : preds){
					if(map.containsKey(pred)){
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
		 * Only the level above is searched, because add always puts a child one level below its
		 * parent; a root gives null.
		 */
		private Node getParent(Node node){
			int height = getHeight(node);
			if(height == 0){
				return null;
			}
			List<Node> parents = hierarchy.get(height - 1);
			for(Node parent : parents){
				if(map.containsKey(parent) && map.get(parent).contains(node)){
					return parent;
				}
			}
			return null;
		}
		
		/**
		 * Picks a new root when traversal runs dry. A node with no graph predecessors is
		 * preferred, otherwise the set's first node is used; the null left side makes it a root.
		 */
		private Pair<Node, Node> select(Set<Node> nodes){
			Node node = null;
			for(Node n : nodes){
				if(graph.getPredecessors(n).isEmpty()){
					node = n;
					break;
				}
			}
			if(node == null){
				node = nodes.iterator().next();
			}
			return Pair.create(null, node);
		}
		
		private void dfs(){
			Set<Node> unvisited = new HashSet<Node>(Arrays.asList(graph.getNodes()));
			Set<Node> visited = new HashSet<Node>();
			
			Stack<Pair<Node, Node>> stack = new Stack<Pair<Node, Node>>();
			for(Node init : graph.getInitialNodes()){
				stack.push(new Pair<Node, Node>(null, init));
			}
			
			while(true){
				if(stack.isEmpty()){
					if(unvisited.size() > 0){
						stack.push(select(unvisited));
					}
					else{
						break;
					}
				}
				Pair<Node, Node> pair = stack.pop();
				Node pred = pair.getLeft();
				Node curr = pair.getRight();
				// A node may be pushed once per incoming edge, but only its first pop counts, so
				// that pair's pred becomes its tree parent.
				if(visited.contains(curr)){
					continue;
				}
				visited.add(curr);
				unvisited.remove(curr);
				add(curr, pred, getHeight(pred) + 1);
				for(Node succ : graph.getSuccessors(curr)){
					stack.push(new Pair<Node, Node>(curr, succ));
				}
			}
		}
		
		/**
		 * Uses the same scheme as dfs but with a FIFO queue, so nodes nearer the roots are claimed
		 * first and get smaller depths.
		 */
		private void bfs(){
			Set<Node> unvisited = new HashSet<Node>(Arrays.asList(graph.getNodes()));
			Set<Node> visited = new HashSet<Node>();
			
			List<Pair<Node, Node>> queue = new ArrayList<Pair<Node, Node>>();
			for(Node init : graph.getInitialNodes()){
				queue.add(new Pair<Node, Node>(null, init));
			}
			
			while(true){
				if(queue.isEmpty()){
					if(unvisited.size() > 0){
						queue.add(select(unvisited));
					}
					else{
						break;
					}
				}
				Pair<Node, Node> pair = queue.remove(0);
				Node pred = pair.getLeft();
				Node curr = pair.getRight();
				if(visited.contains(curr)){
					continue;
				}
				visited.add(curr);
				unvisited.remove(curr);
				add(curr, pred, getHeight(pred) + 1);
				for(Node succ : graph.getSuccessors(curr)){
					queue.add(new Pair<Node, Node>(curr, succ));
				}
			}
		}
		
		/**
		 * Each tree takes a band width * horizontal_distance wide, and the next tree starts where
		 * the previous band ended.
		 */
		private void arrange(){
			if(hierarchy.isEmpty()){
				return;
			}
			double left = 0;
			for(Node root : hierarchy.get(0)){
				left = arrange(root, left);
			}
		}
		
		private double arrange(Node root, double left){
			int width = Math.max(getTreeWidth(root), 1);
			// The root is centered in its band: width 3 with spacing 100 and left 0 gives x = 100
			// and a next left of 300. A leaf counts as width 1.
			double x = left + (width - 1) * horizontal_distance / 2;
			double y = 0;
			root.getPoint().setLocation(x, y);
			
			Stack<Node> stack = new Stack<Node>();
			stack.push(root);
			while(!stack.isEmpty()){
				Node pred = stack.pop();
				if(!map.containsKey(pred)){
					continue;
				}
				int height = getHeight(pred) + 1;
				List<Node> succs = map.get(pred);
				// A parent is popped before its children are pushed, so its x is final here; for
				// example, a parent at 100 with 3 children gives the children x 0, 100 and 200.
				x = pred.getPoint().getX() - (succs.size() - 1) * horizontal_distance / 2;
				y = height * vertical_distance;
				for(int i = 0; i < succs.size(); i++){
					final Node succ = succs.get(i);
					succ.getPoint().setLocation(x + i * horizontal_distance, y);
					stack.push(succ);
				}
			}
			return left + (width * horizontal_distance);
		}
		
		/**
		 * Whole passes repeat until one pass finds no close pair, since moving one subtree can
		 * create new overlaps on other levels.
		 */
		private void removeOverlapping(){
			while(true){
				boolean overlap = false;
				for(int height = 0; height < hierarchy.size(); height++){
					List<Node> nodes = hierarchy.get(height);
					if(nodes.size() == 1){
						continue;
					}
					for(int i = 0; i < nodes.size() - 1; i++){
						Node left = nodes.get(i);
						Node right = nodes.get(i + 1);
						double d = right.getPoint().getX() - left.getPoint().getX();
						// d is negative when the right node lies left of the left one, and the
						// shift horizontal_distance - d also covers that reversal.
						if(d < horizontal_distance){
							overlap = true;
							move(left, right, horizontal_distance - d);
						}
					}
				}
				if(!overlap){
					break;
				}
			}
		}
		
		/**
		 * Both nodes are on one level, so climbing together keeps their depths equal. The climb
		 * stops at the first ancestors sharing a parent, or at two roots whose parent is null.
		 * That right ancestor's whole subtree then moves by dx, and the shared parent is
		 * recentered.
		 */
		private void move(Node left, Node right, double dx){
			Node left_parent = left;
			Node right_parent = right;
			do{
				left = left_parent;
				right = right_parent;
				left_parent = getParent(left);
				right_parent = getParent(right);
			}while(left_parent != right_parent);
			
			Stack<Node> stack = new Stack<Node>();
			stack.push(right);
			while(!stack.isEmpty()){
				Node pred = stack.pop();
				pred.getPoint().translate(dx, 0);
				if(!map.containsKey(pred)){
					continue;
				}
				for(Node succ : map.get(pred)){
					stack.push(succ);
				}
			}
			if(right != right_parent){
				center(right_parent);
			}
		}
		
		/**
		 * Puts node midway between its first and last child, or over a single child, keeping its
		 * y, then repeats for each ancestor; children at 0 and 300 put the parent at 150.
		 */
		private void center(Node node){
			if(node == null || !map.containsKey(node)){
				return;
			}
			List<Node> succs = map.get(node);
			double x = 0;
			if(succs.size() == 1){
				x = succs.get(0).getPoint().getX();
			}
			else{
				x = (succs.get(0).getPoint().getX() + succs.get(succs.size() - 1).getPoint().getX()) / 2;
			}
			DPoint point = node.getPoint();
			point.setLocation(x, point.getY());
			center(getParent(node));
		}
		
		private double naiveArrange(Node root, double left){
			int width = getTreeWidth(root);
			int height = 0;
			List<Node> nodes = new ArrayList<Node>(Arrays.asList(root));
			while(!nodes.isEmpty()){
				Node[] currs = nodes.toArray(new Node[0]);
				nodes.clear();
				double y = height * vertical_distance;
				if(currs.length == width){
					for(int i = 0;  i < currs.length; i++){
						currs[i].getPoint().setLocation(left + i * horizontal_distance, y);
					}
				}
				else{
					double unit = (width - 1) * horizontal_distance / (currs.length + 1);
					double x = left + unit;
					for(Node curr : currs){
						curr.getPoint().setLocation(x, y);
						x += unit;
					}
				}
				for(Node curr : currs){
					if(map.containsKey(curr)){
						nodes.addAll(map.get(curr));
					}
				}
				height++;
			}
			return left + (width * horizontal_distance);
		}
		
		/**
		 * Swapping the coordinates puts depth along x, so the levels run side by side.
		 */
		private void rotate(){
			for(Node n : graph.getNodes()){
				DPoint p = n.getPoint();
				p.setLocation(p.getY(), p.getX());
			}
		}
		
		/**
		 * Traversal must fill hierarchy and map before arrange reads them, and overlap removal
		 * adjusts the positions that arrange set.
		 */
		public void layout() {
			appendStageMessage("Performing " + method);
			if(method == TraverseStrategy.DFS){
				dfs();
			}
			else{
				bfs();
			}
			appendStageMessage("Arranging nodes.");
			arrange();
			appendStageMessage("Removing overlap.");
			removeOverlapping();
			
			if(Preference.getPreferenceAsBoolean(O_HORIZONTAL)){
				rotate();
			}
		}
	}

	@Override
	public void layout(Graph g, Rectangle r, AlgorithmListener l) {
		// A fresh TreeLayoutImpl per call keeps one graph's hierarchy and child map out of the
		// next, and the listener is attached before the stage messages are appended.
		TreeLayoutImpl layout = new TreeLayoutImpl(g);
		layout.addAlgorithmListener(l);
		layout.layout();
	}

}
