package org.pelrenex.goal.core.io.dot;

import java.util.ArrayList;
import java.util.List;

public abstract class Element {

	private String name = null;
	private List<String> attrs = new ArrayList<String>();
	
	public Element(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
	
	/**
	 * Strings and Booleans are quoted and other values are not, so LABEL "q0" gives label="q0"
	 * while NODESEP 0.5 gives nodesep=0.5. Each call appends, so setting the same key twice emits
	 * it twice.
	 */
	public <T> void setAttribute(Attribute<T> attr, T value){
		if(value instanceof String || value instanceof Boolean){
			attrs.add(attr.getName() + "=\"" + value.toString() + "\"");
		}else{
			attrs.add(attr.getName() + "=" + value.toString());
		}
	}
	
	protected List<String> getAttributes(){
		return attrs;
	}
	
	public abstract String toDot();
	
}
