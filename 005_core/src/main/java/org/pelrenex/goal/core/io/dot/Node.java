/*
 * Renders one DOT node statement: the node name, followed by a bracketed block with one attribute
 * per line when the joined attribute text is non-empty.
 */
package org.pelrenex.goal.core.io.dot;

import org.pelrenex.goal.core.util.Strings;

public class Node extends Element {

	public Node(String name) {
		super(name);
	}

	@Override
	public String toDot() {
		StringBuffer sb = new StringBuffer("  " + super.getName());
		String attr = Strings.concat(getAttributes().toArray(new String[0]), ",\n    ");
		if(!attr.equals("")){
			sb.append("[\n");
			sb.append("    " + attr + "\n");
			sb.append("  ];\n");
		}
		return sb.toString();
	}

}
