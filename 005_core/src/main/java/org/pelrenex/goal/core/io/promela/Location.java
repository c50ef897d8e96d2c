package org.pelrenex.goal.core.io.promela;

/**
 * Data structure for a location.  A location has a name 
 * and information whether this location is an accepting one, 
 * and whether this location is an initial one.
 *
 */
public class Location {
	
	private String name;
	private boolean accept; 
	private boolean init;
	
	/**
	 * n is the label name, a marks an accepting location and i marks an initial one. PromelaCodec
	 * resolves successors by this name.
	 */
	public Location(String n, boolean a, boolean i) {
		this.name = n;
		this.accept = a;
		this.init = i;
	}
	
	public String getName() {
		return this.name;
	}
	
	public boolean isAccepting() {
		return this.accept;
	}
	
	public boolean isInitial() {
		return this.init;
	}
	
}
