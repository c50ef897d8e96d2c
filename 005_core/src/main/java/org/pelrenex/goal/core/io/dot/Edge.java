/*
 * Renders one directed edge between two nodes as a DOT statement, with its attributes in a
 * bracketed block.
 */
package org.pelrenex.goal.core.io.dot;

import org.pelrenex.goal.core.util.Strings;

public class Edge extends Element {

	private String from = null;
	private String to = null;
	
	/**
	 * Only the two node names are kept, and the edge itself is given an empty name.
	 */
	public Edge(Node from, Node to) {
		super("");
		this.from = from.getName();
		this.to = to.getName();
	}
	
	@Override
	public String toDot() {
		StringBuffer sb = new StringBuffer("  " + from + " -> " + to + " ");
		String attr = Strings.concat(getAttributes().toArray(new String[0]), ",\n    ");
		if(!attr.equals("")){
			sb.append("[\n");
			sb.append("    " + attr + "\n");
			sb.append("  ];\n");
		}
		return sb.toString();
	}

}
