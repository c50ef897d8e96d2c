package org.pelrenex.goal.core.layout;

import java.awt.Point;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.pelrenex.goal.core.aut.Automaton;
import org.pelrenex.goal.core.aut.State;
import org.pelrenex.goal.core.aut.Transition;

/**
 * The graph handed to a layout algorithm: node i stands for the i-th state of
 * the automaton it was made from, and there is one edge for each pair of states
 * connected by a transition.
 */
public class Graph {
	private final Node[] nodes;
	private final List<Edge> edges = new ArrayList<Edge>();
	private final List<Set<Node>> succs = new ArrayList<Set<Node>>();
	private final List<Set<Node>> preds = new ArrayList<Set<Node>>();

	/**
	 * Creates a graph with the given nodes, whose IDs must be their indices.
	 */
	public Graph(Node[] nodes) {
		this.nodes = nodes;
		for (int i = 0; i < nodes.length; i++) {
			succs.add(new LinkedHashSet<Node>());
			preds.add(new LinkedHashSet<Node>());
		}
	}

	/**
	 * Creates the graph of the given automaton; each node starts at the position of its state.
	 */
	public static Graph fromAutomaton(Automaton aut) {
		State[] states = aut.getStates();
		Node[] nodes = new Node[states.length];
		for (int i = 0; i < states.length; i++) {
			nodes[i] = new Node(i, states[i].getDisplayName(), 0, aut.containsInitialState(states[i]));
			Point p = states[i].getPosition();
			if (p != null) {
				nodes[i].getPoint().setLocation(p.getX(), p.getY());
			}
		}
		Graph g = new Graph(nodes);
		List<State> list = java.util.Arrays.asList(states);
		for (Transition t : aut.getTransitions()) {
			int from = list.indexOf(t.getFromState());
			int to = list.indexOf(t.getToState());
			if (from >= 0 && to >= 0) {
				g.addEdge(nodes[from], nodes[to]);
			}
		}
		return g;
	}

	/**
	 * Adds an edge; repeated edges are not added twice.
	 */
	public void addEdge(Node from, Node to) {
		if (succs.get(from.getID()).add(to)) {
			preds.get(to.getID()).add(from);
			edges.add(new Edge(from, to));
			if (from != to) {
				if (!succs.get(to.getID()).contains(from)) {
					from.setDegree(from.getDegree() + 1);
					to.setDegree(to.getDegree() + 1);
				}
			}
		}
	}

	public Node[] getNodes() {
		return nodes;
	}

	public Edge[] getEdges() {
		return edges.toArray(new Edge[edges.size()]);
	}

	/**
	 * @return one edge for each unordered pair of distinct connected nodes
	 */
	public Edge[] getUndirectedEdges() {
		List<Edge> list = new ArrayList<Edge>();
		for (Edge e : edges) {
			Node f = e.getFromNode(), t = e.getToNode();
			if (f == t) {
				continue;
			}
			if (f.getID() < t.getID() || !succs.get(t.getID()).contains(f)) {
				list.add(e);
			}
		}
		return list.toArray(new Edge[list.size()]);
	}

	public Set<Node> getSuccessors(Node n) {
		return succs.get(n.getID());
	}

	public Set<Node> getPredecessors(Node n) {
		return preds.get(n.getID());
	}

	/**
	 * @return the other nodes connected to the given node in either direction
	 */
	public Set<Node> getNeighbors(Node n) {
		Set<Node> set = new LinkedHashSet<Node>(succs.get(n.getID()));
		set.addAll(preds.get(n.getID()));
		set.remove(n);
		return set;
	}

	public Node[] getInitialNodes() {
		List<Node> list = new ArrayList<Node>();
		for (Node n : nodes) {
			if (n.isInitial()) {
				list.add(n);
			}
		}
		return list.toArray(new Node[list.size()]);
	}

	/**
	 * @return an edge between the two nodes in either direction, or null if there is none
	 */
	public Edge getEdgeBetweenNodes(Node n1, Node n2) {
		for (Edge e : edges) {
			if ((e.getFromNode() == n1 && e.getToNode() == n2)
					|| (e.getFromNode() == n2 && e.getToNode() == n1)) {
				return e;
			}
		}
		return null;
	}

}
