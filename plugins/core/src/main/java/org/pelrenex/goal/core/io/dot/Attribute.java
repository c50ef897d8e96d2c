/*
 * Defines typed DOT attribute keys: each constant pairs a DOT attribute name with the Java type of
 * the value it takes. The constructor is private, so these constants are the only instances.
 * Elements use them as keys when setting attributes, and they sort alphabetically by name.
 */
package org.pelrenex.goal.core.io.dot;

public class Attribute<T> implements Comparable<Attribute<T>> {

	public static final Attribute<String> RANKDIR = new Attribute<String>("rankdir");

	public static final Attribute<String> RANKSEP = new Attribute<String>("ranksep");

	public static final Attribute<Double> NODESEP = new Attribute<Double>("nodesep");

	public static final Attribute<String> SIZE = new Attribute<String>("size");
	
	public static final Attribute<Integer> FONTSIZE = new Attribute<Integer>("fontsize");
	
	public static final Attribute<String> FONTCOLOR = new Attribute<String>("fontcolor");

	public static final Attribute<Boolean> CENTER = new Attribute<Boolean>("center");

	public static final Attribute<Boolean> CONCENTRATE = new Attribute<Boolean>("concentrate");

	public static final Attribute<String> STYLE = new Attribute<String>("style");

	public static final Attribute<String> COLOR = new Attribute<String>("color");

	public static final Attribute<String> SHAPE = new Attribute<String>("shape");

	public static final Attribute<String> FILLCOLOR = new Attribute<String>("fillcolor");

	public static final Attribute<String> LABEL = new Attribute<String>("label");

	/**
	 * This constant uses the same DOT name as LABEL, so compareTo returns 0 between the two. Only
	 * the object identity and the declared constant tell them apart.
	 */
	public static final Attribute<String> HTML_LABEL = new Attribute<String>("label");

	public static final Attribute<String> ARROW_HEAD = new Attribute<String>("arrowhead");

	public static final Attribute<Boolean> FIXED_SIZE = new Attribute<Boolean>("fixedsize");

	public static final Attribute<Double> WIDTH = new Attribute<Double>("width");

	public static final Attribute<Double> HEIGHT = new Attribute<Double>("height");

	public static final Attribute<String> POSITION = new Attribute<String>("pos");

	private String name = null;

	private Attribute(String name) {
		this.name = name;
	}

	/**
	 * Gets the name of the attribute.
	 * 
	 * @return the name of the attribute
	 */
	public String getName() {
		return name;
	}

	/**
	 * Compares the attribute with the given one by their names.
	 */
	@Override
	public int compareTo(Attribute<T> o) {
		// The comparison is ordinary case-sensitive String ordering of the DOT names. For example,
		// "color" sorts before "fontsize", so the result is negative.
		return getName().compareTo(o.getName());
	}

}
