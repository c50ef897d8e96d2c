package org.pelrenex.goal.core.io.dot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The abstract class for all elements in Graphviz "Dot" language.
 */
public abstract class Element {

	private String name = null;
	/**
	 * A TreeMap keeps attributes sorted by Attribute's ordering, so the output order is stable;
	 * setting the same attribute again replaces its value.
	 */
	private Map<Attribute<?>, Object> attrs = new TreeMap<Attribute<?>, Object>();

	public Element(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	
	public <T> void setAttribute(Attribute<T> attr, T value) {
		attrs.put(attr, value);
	}
	
	/**
	 * The HTML label is wrapped in angle brackets, string and boolean values in double quotes, and
	 * anything else is written raw, e.g. a="x" versus a=2.
	 */
	protected List<String> getAttributes() {
		List<String> res = new ArrayList<String>();
		for (Attribute<?> attr : attrs.keySet()) {
			Object value = attrs.get(attr);
			if(attr.equals(Attribute.HTML_LABEL)) {
				res.add(attr.getName() + "=<" + value.toString() + ">");
			} else if (value instanceof String || value instanceof Boolean) {
				res.add(attr.getName() + "=\"" + value.toString() + "\"");
			} else {
				res.add(attr.getName() + "=" + value.toString());
			}
		}
		return res;
	}

	/**
	 * Prefixes every line with the given number of spaces; a trailing newline also gets the
	 * prefix, leaving spaces on the final empty line.
	 */
	protected String indent(String str, int spaces) {
		String indent = "";
		for(int i = 0; i < spaces; i++){
			indent = " " + indent;
		}
		str = indent + str.replaceAll("\n", "\n" + indent);
		return str;
	}

	public abstract String toDot(final int indent);
	
	public String toDot() {
		return toDot(0);
	}
}
