/*
 * Dot graph, digraph or subgraph that writes its own attributes and then its child elements, in
 * insertion order, inside braces.
 */
package org.pelrenex.goal.core.io.dot;

import java.util.ArrayList;
import java.util.List;

public class Graph extends Element {

	/** Directed graph */
	public static final int TYPE_DIGRAPH = 0;
	/** Undirected graph */
	public static final int TYPE_GRAPH = 1;
	/** Subgraph */
	public static final int TYPE_SUBGRAPH = 2;

	/**
	 * Expected to hold one of the TYPE_ constants; setType can change it after construction.
	 */
	private int type;
	
	private List<Element> elements = new ArrayList<Element>();

	public Graph() {
		this(TYPE_SUBGRAPH, "");
	}

	public Graph(String name) {
		this(TYPE_DIGRAPH, name);
	}

	public Graph(int type, String name) {
		super(name);
		this.type = type;
	}

	public void setType(int t) {
		this.type = t;
	}

	public void addElement(Element g) {
		elements.add(g);
	}

	@Override
	public String toDot(final int indent) {
		String type_str = "digraph";
		// Any other type value keeps the initial "digraph".
		switch (type) {
		case TYPE_DIGRAPH:
			type_str = "digraph";
			break;
		case TYPE_GRAPH:
			type_str = "graph";
			break;
		case TYPE_SUBGRAPH:
			type_str = "subgraph";
			break;
		}
		
		String str = "";
		
		// An unnamed subgraph is written as a bare brace block with no keyword.
		if(type == TYPE_SUBGRAPH && getName().isEmpty()){
			str = "";
		} else {
			str = type_str + " " + getName() + " ";
		}
		
		StringBuffer sb = new StringBuffer(str + "{\n");

		for (String attr : getAttributes()) {
			sb.append("  " + attr + ";\n");
		}

		for (Element e : elements) {
			// Children are indented by two here and the whole block again by the caller's indent,
			// so each nesting level adds two spaces.
			sb.append(e.toDot(2) + "\n");
		}

		sb.append("}\n");
		return indent(sb.toString(), indent);
	}
}
