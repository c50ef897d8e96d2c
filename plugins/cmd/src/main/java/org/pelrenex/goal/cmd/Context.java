package org.pelrenex.goal.cmd;

import java.util.HashMap;
import java.util.Map;

/**
 * The context for command evaluation. All local variables are
 * stored in this context.
 * 
 *
 */
public class Context {
	/**
	 * Values are keyed by the lval's name, so two Lval objects with the same name share one
	 * variable.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * Set the mapping for the given lval.
	 * 
	 * @param	lv the given lval
	 * @param	value the mapped value
	 */
	public void put(Lval lv, Object value){
		// Removing the key first has the same effect as a plain put: the old value is replaced.
		String key = lv.getName();
		if(map.containsKey(key)){
			map.remove(key);
		}
		map.put(key, value);
	}
	
	/**
	 * Get the mapped value for the given lval.
	 * 
	 * @param	lv the given lval
	 * @return	the mapped value
	 */
	public Object get(Lval lv){
		// Returns null both for an unset variable and for one set to null. Use contains to tell
		// these apart.
		return map.get(lv.getName());
	}
	
	/**
	 * Check whether the given lval already has a mapped value.
	 * 
	 * @param	lv the given lval
	 * @return	<code>true</code> if the given lval already has a mapped value
	 */
	public boolean contains(Lval lv){
		return map.containsKey(lv.getName());
	}

	private Map<String, Statement> procs = new HashMap<String, Statement>();

	/**
	 * Define a procedure, which a call statement runs by name.
	 */
	public void addProcedure(String name, Statement body) {
		procs.put(name, body);
	}

	/**
	 * Get the procedure of the given name, or null if it is undefined.
	 */
	public Statement getProcedure(String name) {
		return procs.get(name);
	}
}
