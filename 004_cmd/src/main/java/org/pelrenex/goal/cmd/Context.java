package org.pelrenex.goal.cmd;

import java.util.HashMap;
import java.util.Map;

/**
 * The context in which current parser works.
 */
public class Context {
	/**
	 * Variables are keyed by name alone, so putting to an existing name overwrites it. get returns
	 * null both for an unbound name and for a null value, and only contains can tell these apart.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * Put the values of variable in this context.
	 */
	public void put(Lval lv, Object value){
		map.put(lv.getName(), value);
	}
	
	/**
	 * Return the value of a variable in this context.
	 */
	public Object get(Lval lv){
		return map.get(lv.getName());
	}

	public boolean contains(Lval lv){
		return map.containsKey(lv.getName());
	}
}
