/*
 * Defines the fixed set of Graphviz attribute keys used when building DOT output. Each key pairs
 * the attribute name written to the file with the Java type its value must have.
 */
package org.pelrenex.goal.core.io.dot;

public class Attribute<T> {
	
	/** general attributes */
	public static final Attribute<String> RANKDIR = new Attribute<String>("rankdir");
	public static final Attribute<String> RANKSEP = new Attribute<String>("ranksep");
	public static final Attribute<Double> NODESEP = new Attribute<Double>("nodesep");
	public static final Attribute<String> SIZE = new Attribute<String>("size");
	public static final Attribute<Integer> FONTSIZE = new Attribute<Integer>("fontsize");
	public static final Attribute<Boolean> CENTER = new Attribute<Boolean>("center");
	public static final Attribute<Boolean> CONCENTRATE = new Attribute<Boolean>("concentrate");
	
	public static final Attribute<String> STYLE = new Attribute<String>("style");
	public static final Attribute<String> COLOR = new Attribute<String>("color");
	public static final Attribute<String> SHAPE = new Attribute<String>("shape");
	public static final Attribute<String> FILLCOLOR = new Attribute<String>("fillcolor");
	public static final Attribute<String> LABEL = new Attribute<String>("label");
	
	private String name = null;
	
	/**
	 * The constructor is private, so the constants above are the only instances. The type
	 * parameter lets Element.setAttribute reject a value of the wrong type at compile time, such
	 * as a String for NODESEP.
	 */
	private Attribute(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
}
