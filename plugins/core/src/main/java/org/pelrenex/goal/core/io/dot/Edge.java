/*
 * Represents a DOT edge statement between two nodes, referenced by name. It prints "from -> to",
 * then any attributes joined by commas in brackets, then a semicolon.
 */
package org.pelrenex.goal.core.io.dot;

import org.pelrenex.goal.core.util.Strings;

public class Edge extends Element {
	
	private String from = null;
	
	private String to = null;

	/**
	 * 
	 * @param from the source node.
	 * @param to the destination node.
	 */
	public Edge(Node from, Node to) {
		super("");
		this.from = from.getName();
		this.to = to.getName();
	}

	@Override
	public String toDot(int spaces) {
		StringBuffer sb = new StringBuffer(from + " -> " + to);
		String attr = Strings.concat(getAttributes().toArray(new String[0]), ",");
		// The bracket list is left out entirely when no attributes are set.
		if (!attr.isEmpty()) {
			sb.append(" [" + attr + "]");
		}
		sb.append(";");
		return indent(sb.toString(), spaces);
	}

}
