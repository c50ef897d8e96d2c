package org.pelrenex.goal.core.io.dot;

import java.util.ArrayList;
import java.util.List;

import org.pelrenex.goal.core.util.Strings;

public class Graph extends Element {

	private List<Node> nodes = new ArrayList<Node>();
	private List<Edge> edges = new ArrayList<Edge>();
	
	public Graph(String name) {
		super(name);
	}

	public void addNode(Node n){
		nodes.add(n);
	}
	
	public void addEdge(Edge e){
		edges.add(e);
	}
	
	@Override
	public String toDot() {
		// The graph name is inserted unquoted after "digraph".
		StringBuffer sb = new StringBuffer("digraph " + super.getName() + " {\n");
		
		String attr = Strings.concat(getAttributes().toArray(new String[0]), ",\n    ");
		if(!attr.equals("")){
			sb.append("  graph [\n");
			sb.append("    " + attr + "\n");
			sb.append("  ];\n");
		}

		// All nodes are written before any edge, each in the order it was added.
		for(Node node : nodes){
			sb.append(node.toDot());
		}
		
		for(Edge edge : edges){
			sb.append(edge.toDot());
		}
		
		sb.append("}\n");
		
		return sb.toString();
	}

}
