/*
 * Parsed never-claim label with initial and accepting flags; PromelaCodec.decode maps the name and
 * every alias to the same state.
 */
package org.pelrenex.goal.core.io.promela;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * record of Promela "location" 
 * 
 */
public class Location {

	private String name = "";
	/**
	 * A HashSet, so a repeated alias is stored once; getAliases returns this set itself.
	 */
	private Set<String> aliases = new HashSet<String>();
	private boolean accept = false;
	private boolean init = false;
	
	public Location(String n) {
		this.name = n;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String n) {
		this.name = n;
	}

	public Collection<String> getAliases() {
		return aliases;
	}
	
	public void addAlias(String n) {
		aliases.add(n);
	}
	
	/**
	 * Removes the given name from the aliases only; the main name is unchanged.
	 */
	public void removeName(String n) {
		aliases.remove(n);
	}
	
	public void setAccepting(boolean b) {
		this.accept = b;
	}
	
	public boolean isAccepting() {
		return accept;
	}
	
	public void setInitial(boolean b) {
		this.init = b;
	}
	
	public boolean isInitial() {
		return init;
	}
}
