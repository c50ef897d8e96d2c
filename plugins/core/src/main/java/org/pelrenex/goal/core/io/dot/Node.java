/*
 * Renders one Dot node as its name, an optional bracketed comma-separated attribute list and a
 * semicolon, e.g. n [a="x"];.
 */
package org.pelrenex.goal.core.io.dot;

import org.pelrenex.goal.core.util.Strings;

public class Node extends Element {

	public Node(String name){
		super(name);
	}
	
	@Override
	public String toDot(final int indent) {
		StringBuffer sb = new StringBuffer(getName());
		String attr = Strings.concat(getAttributes().toArray(new String[0]), ",");
		if (!attr.isEmpty()) {
			sb.append(" [" + attr + "]");	
		}
		sb.append(";");
		return indent(sb.toString(), indent);
	}

}
